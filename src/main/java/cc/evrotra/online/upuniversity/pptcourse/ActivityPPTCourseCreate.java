/*
 * Runs a four-step wizard for creating an offline course. Step 0 is a basic-info fragment and
 * steps 1 to 3 are image/text fragments; all four are built once in initData and swapped inside
 * the ll_twelfth container by switchContent. The field currentPage indexes both fragmentList and
 * the top bar's four dot/line pairs. switchNext increments it and repaints the bar, so going back
 * first subtracts 2. The bottom bar saves a changed image/text step to the server before moving
 * on, and on the last step it offers a preview instead of advancing.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.ThreePartModelBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanOfflineCourseDetail;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建PPT课程
 */
public class ActivityPPTCourseCreate extends ThreePartModelBaseActivity {
	/**
	 * One dot per wizard step, so dotList, lineLeftList and lineRightList are all indexed by
	 * currentPage (0 to 3).
	 */
	private List<ImageView > dotList;
	private List<View> lineLeftList,lineRightList;
	private LinearLayout ll_Last,ll_Next;
	private TextView tv_next;
	Fragment currentFragment;
	private FragmentManager mFragmentMan;
	List<BaseFragment> fragmentList;
	int currentPage;
	/**
	 * Read from the launching intent in initTitle; initData copies it into every fragment's
	 * bundle, so it must already be set by then.
	 */
	String courseId;//课程Id
	Dialog saveDialog ;
	@Override
	protected void initTitle() {
		setTitleText("创建线下课");
		setRightText("预览",R.color.color_9a9a9a, new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				// Steps 1 to 3 preview their image/text items, sending an empty list rather than
				// null along with the step number and change flag; step 0 previews the basic info
				// instead.
				if(currentPage !=0){
					List<BeanImageTextItem> list = ((FragmentPPTImgTextCreate)fragmentList.get(currentPage)).getDataList();
					boolean isChange = ((FragmentPPTImgTextCreate) fragmentList.get(currentPage)).getIsChange();
					if(list == null){
						list = new ArrayList<BeanImageTextItem>();
					}
					Intent intent = new Intent(context, ActivityPPTInputPreview.class);
					intent.putExtra("DataList", (Serializable) list);
					intent.putExtra("type", currentPage);
					intent.putExtra("courseId", courseId);
					intent.putExtra("isChange", isChange);
					startActivityForResult(intent, 6);
				}else{
					BeanOfflineCourseDetail.Entity.Course basicInfo =  ((FragmentPPTBasicCreate)fragmentList.get(currentPage)).getBasicInfo();
					Intent intent = new Intent(context, ActivityScanPPTBasicInfo.class);
					intent.putExtra("course", basicInfo);
					startActivity(intent);
				}
			}
		});
		courseId = getIntent().getStringExtra("courseId");
		saveDialog = ShowUtils.createLoadingDialog(context, true);
		setLeftButton(new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				ShowUtils.showDiaLog(context, getString(R.string.remind), getString(R.string.create_pptcourse_tip), new ShowUtils.ConfirmBackCall() {
					@Override
					public void confirmOperation() {
						finish();
					}
				});
			}
		});
	}

	// 创建头View
	@Override
	public View initTopLayout() {
		View view = View.inflate(context, R.layout.layout_pptcreate_top, null);
		// Forces the header to full width and 48dp high regardless of the inflated layout's own
		// params.
		view.findViewById(R.id.rootview).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 48)));
		ImageView dot1 = (ImageView) view.findViewById(R.id.dot1);
		ImageView dot2 = (ImageView) view.findViewById(R.id.dot2);
		ImageView dot3 = (ImageView) view.findViewById(R.id.dot3);
		ImageView dot4 = (ImageView) view.findViewById(R.id.dot4);
		dotList = new ArrayList<ImageView>();
		dotList.add(dot1);
		dotList.add(dot2);
		dotList.add(dot3);
		dotList.add(dot4);
		
		View line1Left = view.findViewById(R.id.line1_left);
		View line2Left = view.findViewById(R.id.line2_left);
		View line3Left = view.findViewById(R.id.line3_left);
		View line4Left = view.findViewById(R.id.line4_left);
		lineLeftList = new ArrayList<View>();
		lineLeftList.add(line1Left);
		lineLeftList.add(line2Left);
		lineLeftList.add(line3Left);
		lineLeftList.add(line4Left);
		
		View line1Right = view.findViewById(R.id.line1_right);
		View line2Right = view.findViewById(R.id.line2_right);
		View line3Right = view.findViewById(R.id.line3_right);
		View line4Right = view.findViewById(R.id.line4_right);
		lineRightList = new ArrayList<View>();
		lineRightList.add(line1Right);
		lineRightList.add(line2Right);
		lineRightList.add(line3Right);
		lineRightList.add(line4Right);
		
		// Paints the same state switchNext would paint for step 0: the first left line is blue and
		// the first dot is current.
		currentPage = 0;
		line1Left.setBackgroundResource(R.color.bg_blue_00a2ff);
		dot1.setImageResource(R.drawable.dot_current);
		
		return view;
	}

	// 创建脚View
	@Override
	public View initBottomLayout() {
		View view = View.inflate(context, R.layout.layout_pptcourse_create_bottom, null);
		ll_Last = (LinearLayout) view.findViewById(R.id.ll_last);
		ll_Next = (LinearLayout) view.findViewById(R.id.ll_next);
		tv_next = (TextView) view.findViewById(R.id.tv_next);
		ll_Last.setOnClickListener(this);
		ll_Next.setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_last:
				// The bottom bar is hidden on step 0, so this is reached only on steps 1 to 3 and
				// the cast to the image/text fragment holds.
				if (((FragmentPPTImgTextCreate) fragmentList.get(currentPage)).getIsChange()) {
					// Unsaved changes ask first: confirm saves with type 1, which steps back after
					// a successful save; cancel discards and steps back.
					ShowUtils.showDiaLog2(context, getString(R.string.remind), getString(R.string.not_save_tip),
							new ShowUtils.ConfirmBackCall2() {
								@Override
								public void confirmOperation() {
									saveData(1);
								}
								@Override
								public void cancleOperation() {
									// Subtracting 2 before switchNext adds 1 gives a net step
									// back, for example step 2 goes to 0 and then to 1.
									currentPage-= 2;
									switchNext();
								}
							});
				}else{
					currentPage-= 2;
					switchNext();
				}
				
				break;
			case R.id.ll_next:
				boolean isChange = ((FragmentPPTImgTextCreate)fragmentList.get(currentPage)).getIsChange();
				// A changed step is saved first (type 0), and saveEnd runs after the save
				// succeeds; an unchanged step goes straight to saveEnd.
				if (isChange) {
					saveData(0);
				} else {
					saveEnd();
				}
				break;
		}
	}
	// 保存数据操作
	final void saveData(final int type) {
		saveDialog.show();
		List<BeanImageTextItem> dataList = ((FragmentPPTImgTextCreate) fragmentList.get(currentPage)).getDataList();
		int len = dataList.size();
		// Renumbers items 0..n-1 by list position so the stored order matches the on-screen order.
		for (int i = 0; i < len; i++) {
			dataList.get(i).number = String.valueOf(i);
		}
		// The list's toString becomes the request payload, and currentPage is sent as the step
		// type.
		RequestVO requestVO = new RequestVO(ConstantsOnline.CREATE_SAVEIMAGETEXT, context, ParamsMapUtil.getSaveImageText(
				dataList.toString(), courseId, String.valueOf(currentPage)), new MyBaseParser(BaseBean.class), TAG);
		requestVO.setType("post");
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
			@Override
			public void onSuccess(BaseBean bean) {
				if (Boolean.valueOf(bean.success)) {
					((FragmentPPTImgTextCreate) fragmentList.get(currentPage)).setIsChange(false);
					if (type == 0) {
						// Here saveEnd dismisses the loading dialog, so it is not dismissed on
						// this branch.
						ShowUtils.showMsg(context, currentPage == 3 ? "保存成功" : "保存成功,进入下一步!");
						saveEnd();
					}else{
						if (saveDialog.isShowing()){
							saveDialog.dismiss();
						}
						ShowUtils.showMsg(context, getString(R.string.save_success));
						currentPage-= 2;
						switchNext();
					}
				} else {
					if (saveDialog.isShowing()) {
						saveDialog.dismiss();
					}
					ShowUtils.showMsg(context, bean.message);
				}
			}

			@Override
			public void onFail() {
				if (saveDialog.isShowing()) {
					saveDialog.dismiss();
				}
				ShowUtils.showMsg(context, "保存失败!");
			}
		});
	}

	/**
	 * Finishes a step once it is saved or found unchanged. On step 3 a preview dialog either
	 * closes the wizard or opens the study screen with type 1; on other steps it advances one
	 * page.
	 */
	final void saveEnd(){
		if (currentPage == 3) {
			ShowUtils.pptPreviewDialog(context, getString(R.string.pptpreview_doc), new ShowUtils.ConfirmBackCall2() {
				@Override
				public void confirmOperation() {
					saveDialog.dismiss();
					finish();
				}
				
				@Override
				public void cancleOperation() {
					saveDialog.dismiss();
					Intent intent = new Intent(context, ActivityPPTCourseStudy.class);
					intent.putExtra("type", 1);
					intent.putExtra("courseId", courseId);
					startActivity(intent);
					finish();
				}
			});
			
		} else {
			// Dismiss also runs when no save happened and the dialog was never shown.
			saveDialog.dismiss();
			switchNext();
		}
	}
	@Override
	public View initTwelfthLayout() {
		// Only captures the fragment manager that switchContent needs; the content area is filled
		// by fragments, so no view is returned.
		mFragmentMan = getSupportFragmentManager();
		return null;
	}

	@Override
	protected void initData() {
		fragmentList = new ArrayList<BaseFragment>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("TAG", TAG);
		map.put("courseId", courseId);
		// The same map is reused, so each later put of "type" adds to the key set already copied
		// into the earlier bundles.
		fragmentList.add(CommonUtil.addBundleStringMap(new FragmentPPTBasicCreate(), map));
		map.put("type", String.valueOf(1));
		fragmentList.add(CommonUtil.addBundleStringMap(new FragmentPPTImgTextCreate(), map));
		map.put("type", String.valueOf(2));
		fragmentList.add(CommonUtil.addBundleStringMap(new FragmentPPTImgTextCreate(), map));
		map.put("type", String.valueOf(3));
		fragmentList.add(CommonUtil.addBundleStringMap(new FragmentPPTImgTextCreate(), map));
		// Step 0 has no previous/next bar, and the first fragment is added with no fragment to
		// hide.
		setBottomLayoutVisibility(View.GONE);
		switchContent(null, fragmentList.get(0));
	}

	// 切换到下一页
	public void switchNext() {
		currentPage++;
		int len = dotList.size();
		for (int i = 0; i < len; i++) {
			dotList.get(i).setImageResource(currentPage == i ? R.drawable.dot_current : (i < currentPage ? R.drawable.dot_before: R.drawable.dot_after));
			lineLeftList.get(i).setBackgroundResource(i <= currentPage ? R.color.bg_blue_00a2ff : R.color.red_fb5252);
			lineRightList.get(i).setBackgroundResource(i < currentPage ? R.color.bg_blue_00a2ff : R.color.red_fb5252);
		}
		if (currentPage == 0) {
			setBottomLayoutVisibility(View.GONE);
		} else {
			setBottomLayoutVisibility(View.VISIBLE);
		}
		// On the last step the next button reads "save", matching saveEnd's finish dialog.
		if (currentPage == 3) {
			tv_next.setText(getString(R.string.save));
		} else {
			tv_next.setText(getString(R.string.name_nextstep));
		}
		switchContent(currentFragment, fragmentList.get(currentPage));
	}
	
	public String getCourseId() {
		return courseId;
	}
	
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	
	public void switchContent(Fragment from, Fragment to) {
		// Fragments are hidden and shown rather than replaced, so each step keeps its entered data
		// while the wizard is open; switching to the fragment already shown does nothing.
		if (currentFragment != to) {
			currentFragment = to;
			FragmentTransaction transaction = mFragmentMan.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			if (!to.isAdded()) {
				if (from != null) {
					transaction.hide(from).add(R.id.ll_twelfth, to).commit();
				} else {
					transaction.add(R.id.ll_twelfth, to).commit();
				}
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}
	@Override
	protected void  onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called for back, so the activity closes only through the confirm dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShowUtils.showDiaLog(context, getString(R.string.remind), getString(R.string.create_pptcourse_tip), new ShowUtils.ConfirmBackCall() {
				@Override
				public void confirmOperation() {
					finish();
				}
			});
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
