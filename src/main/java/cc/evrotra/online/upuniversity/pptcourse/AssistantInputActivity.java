/*
 * Lets a teacher add assistant teachers to one course, identified by the courseId intent extra,
 * with a cap of three. initData fetches the course's entering list; its callback stores the result
 * and posts message 0 so the handler keeps only type "1" entries and sets currentNum, which drives
 * the title badge through setRightTextShow. Saving posts the typed name and phone as a new type
 * "1" entry. The contacts and manager screens are both started with request code 100, and their
 * result resets currentNum and triggers a fresh fetch. currentNum is the shared count that each
 * add path checks before allowing another entry.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanStudentInput;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean.EnteringItem;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.ShowUtils.ConfirmBackCall;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 向课程中录入助教
 * <p>最多可录入3名助教
 */
public class AssistantInputActivity extends TitleBaseActivity {

	private TextView tv_entry_commection;
	// 姓名，电话，搜索，保存
	EditText name_et, etuser;
	private TextView tv_search;
	TextView btn_save;
	protected int currentPage = 1;
	/**
	 * Bound to the looper of the thread that constructs the activity; message 0 is the only case
	 * it acts on.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 初始化当前界面助教数据
			case 0: {
				// bean and assistantBean refer to the same object, so the type "1" entries are
				// first copied into itemList; clearing the shared list and adding them back leaves
				// only those entries in both. Example: entries of types "1", "2", "1" leave two
				// entries and currentNum 2.
				if (bean.getEntity() != null
						&& bean.getEntity().getEnteringList() != null) {

					if (itemList == null)
						itemList = new ArrayList<EnteringItem>();
					else
						itemList.clear();

					for (EnteringItem item : bean.getEntity()
							.getEnteringList()) {
						if ("1".equals(item.getType())) {
							itemList.add(item);
						}

					}
					assistantBean.getEntity().getEnteringList().clear();
					assistantBean.getEntity().getEnteringList()
							.addAll(itemList);

					currentNum = itemList.size();

				}
				// Runs even when the entity or its list is null, in which case the badge shows the
				// count already held.
				setRightTextShow(currentNum);
			}
				break;

			default:
				break;
			}
		};
	};
	private Dialog loadingDialog;
	String courseId;
	EnteringListBean bean, assistantBean;
	ArrayList<EnteringItem> itemList;

	@Override
	protected void initTitle() {
		setTitleText("录入助教");
		// The manager screen opens only when at least one assistant is counted, and it uses the
		// same request code 100 as the contacts screen, so both results go through
		// onActivityResult the same way.
		setRightText2("管理助教", R.color.color_ff5252, new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				if (currentNum > 0) {
					Intent intent = new Intent(context,
							ActivityAssistantManager.class);
					intent.putExtra("courseId", courseId);
					startActivityForResult(intent, 100);
				} else {
					ShowUtils.showMsg(
							context,
							context.getResources().getString(
									R.string.no_assistant));
				}
			}
		});
		setRightTextShow(currentNum);
	}

	int currentNum = 0;

	@Override
	protected View initContentView() {
		View v = View.inflate(context, R.layout.teaching_assistant_input, null);
		tv_entry_commection = (TextView) v
				.findViewById(R.id.tv_entry_commection);
		name_et = (EditText) v.findViewById(R.id.name_et);
		etuser = (EditText) v.findViewById(R.id.etuser);
		tv_search = (TextView) v.findViewById(R.id.tv_search);
		btn_save = (TextView) v.findViewById(R.id.btn_save);
		return v;
	}

	@Override
	protected void initListener() {
		super.initListener();
		btn_save.setOnClickListener(this);
		tv_entry_commection.setOnClickListener(this);
		tv_search.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		courseId = getIntent().getStringExtra("courseId");
		getEnteringListBean();
	}

	/**
	 * Zero hides the count badge and shows the right text in the plain text colour with margin 12;
	 * any other count uses the red colour, margin 3 and the badge text, so a count of 2 shows
	 * badge "2".
	 */
	final void setRightTextShow(int currentNum) {
		if (currentNum == 0) {
			setRightText2Margin(R.color.text_color, 12);
			setTextRightNumVisiable(View.GONE);
		} else {
			setRightText2Margin(R.color.color_ff5252, 3);
			setTextRightNumVisiable(View.VISIBLE);
			setTextRightNum(currentNum + "");
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Map<String, String> params = null;
		RequestVO requestVO;
		switch (v.getId()) {
		case R.id.btn_save:
			// Checks run in order (the three-assistant cap, empty name, empty phone, phone
			// format), so only the first failing one is reported.
			if (currentNum >= 3) {
				ShowUtils.showMsg(context, "最多可录入3位助教");
			} else if (StringUtil.isEmpty(name_et.getText().toString().trim())) {
				ShowUtils.showMsg(context, "请输入录入助教的名称");
			} else if (StringUtil.isEmpty(etuser.getText().toString().trim())) {
				ShowUtils.showMsg(context, "请输入助教的电话号码");
			} else if (!ValidateUtil.isMobile(etuser.getText().toString()
					.trim())) {
				ShowUtils.showMsg(context, "请输入正确的手机号");
			} else {
				// Each callback dismisses the dialog, which the user may already have cancelled
				// with back.
				showLoadingDialog();
				// Stays disabled until either callback runs, which keeps a second tap from sending
				// a duplicate entry.
				btn_save.setEnabled(false);
				// The leading "1" is the same type value the handler keeps when it rebuilds the
				// assistant list.
				params = ParamsMapUtil.entering("1", etuser.getText()
						.toString(), name_et.getText().toString(), courseId);
				requestVO = new RequestVO(ConstantsOnline.ENTERING, context,
						params, new MyBaseParser(BeanStudentInput.class), TAG);
				NetUtil.getInstance().requestData(requestVO,
						new DataCallBack<BeanStudentInput>() {
							@Override
							public void onSuccess(BeanStudentInput bean) {
								loadingDialog.dismiss();
								btn_save.setEnabled(true);
								if ("true".equals(bean.success)) {
									// The count is raised locally without a refetch, so
									// assistantBean does not yet contain the new entry.
									currentNum++;
									setRightTextShow(currentNum);
									etuser.setText("");
									name_et.setText("");
									name_et.requestFocus();
									// An isExisting value of "YES" shows a confirm dialog whose
									// confirm action does nothing; any other value shows a short
									// success message.
									if ("YES".equals(bean.entity.isExisting)) {
										ShowUtils
												.showDiaLog_sure(
														context,
														context.getResources()
																.getString(
																		R.string.remind),
														context.getResources()
																.getString(
																		R.string.input_student_show),
														new ConfirmBackCall() {
															@Override
															public void confirmOperation() {
															}
														});
									} else {
										ShowUtils
												.showMsg(
														context,
														context.getResources()
																.getString(
																		R.string.add_success));
									}
								} else {
									// A success flag other than "true" leaves the count and both
									// inputs unchanged and shows the server message.
									ShowUtils.showMsg(context, bean.message);
								}
							}

							@Override
							public void onFail() {
								loadingDialog.dismiss();
								btn_save.setEnabled(true);
							}
						});

			}
			break;
		case R.id.tv_search:
			// Search needs a non-empty trimmed name; both input fields are handed to the popup
			// along with the untrimmed name text.
			if (!StringUtil.isEmpty(name_et.getText().toString().trim()))
				ShowUtils.showSchlloMatePop(context, name_et, etuser, name_et
						.getText().toString(), TAG);
			else
				ShowUtils.showMsg(context, "请输入搜索的名称");
			break;
		case R.id.tv_entry_commection:
			if (currentNum == 3) {
				ShowUtils.showMsg(context, "最多可录入3位助教");
			} else {
				// The contacts screen receives the current count, the filtered assistant list and
				// the course id; fromType "1" matches the type value used for saving.
				Intent intent = new Intent(context, PptContactListActivity.class);
				intent.putExtra("fromType", "1");
				intent.putExtra("currentNum", currentNum);
				intent.putExtra("studentBean", assistantBean);
				intent.putExtra("courseId", courseId);
				startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 with RESULT_OK is handled; the returned currentNum updates the
		// badge at once, and the refetch then recomputes it from the server list.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			currentNum = data.getExtras().getInt("currentNum");
			setRightTextShow(currentNum);
			// 更新录入助教列表的数据
			getEnteringListBean();
		}
	}

	private void getEnteringListBean() {
		Map<String, String> map = ParamsMapUtil.getEnteringList(courseId);
		RequestVO requestVO = new RequestVO(ConstantsOnline.GETENTERING_LIST,
				context, map, new MyBaseParser(EnteringListBean.class), TAG);
		NetUtil.getInstance().requestData(requestVO,
				new DataCallBack<EnteringListBean>() {
					@Override
					public void onSuccess(EnteringListBean enterBean) {
						// Both fields are pointed at the same response object, which the handler
						// filters afterwards; a non-"true" result shows the server message and
						// keeps the previous data, and onFail does nothing.
						if ("true".equals(enterBean.getSuccess())) {
							bean = enterBean;
							assistantBean = enterBean;
							handler.sendEmptyMessage(0);
						} else {
							ShowUtils.showMsg(context, enterBean.getMessage());
						}
					}

					@Override
					public void onFail() {
					}
				});
	}

	/**
	 * Creates the dialog once and reuses it; a call while it is already showing dismisses it
	 * instead of showing it again.
	 */
	public void showLoadingDialog() {
		if (loadingDialog == null)
			loadingDialog = ShowUtils.createLoadingDialog(context, true);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}
}
