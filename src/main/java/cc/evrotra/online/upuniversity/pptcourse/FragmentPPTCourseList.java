/*
 * Lists the user's courses and opens an introduction screen chosen by each course's type. initData
 * shows the loading dialog and sends the request; both callbacks call showLoadingDialog again,
 * which dismisses the dialog while it is showing. On success the bean is stored and an empty
 * message is posted; the handler starts a fresh list and calls setData, or clears the rows and
 * shows the server message. Every onResume after the first calls onRefresh, so coming back to this
 * screen reloads the list.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTCourseList;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTCourseList.CourseItem;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

public class FragmentPPTCourseList extends RecyclerViewBaseFragment<CourseItem> {

	BeanPPTCourseList bean;

	private Dialog loadingDialog;

	@Override
	protected void setPullLoadMoreRecyclerView() {
		
		
		setItemDecoration(false);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the literal string "true" counts as success; a null entity is handled later in
			// setData.
			if ("true".equals(bean.success)) {
				if (!isLoadMore()) {
					if (list == null) {
						list = new ArrayList<CourseItem>();
					} else {
						list.clear();
					}
				}
				setData();

			} else {
				// Clearing and notifying keeps stale courses from staying on screen after a failed
				// response.
				if(list!=null){
					list.clear();
					notifyData();
				}
				ShowUtils.showMsg(context, bean.message);
			}
			setPullLoadMoreCompleted();
		};
	};

	/**
	 * 获得课程列表
	 */
	private void getCourseData() {
		Map<String, String> map = ParamsMapUtil.getMyCourseType("5");
		// The request tag is read from the fragment arguments under the key TAG.
		RequestVO requestVo = new RequestVO(ConstantsOnline.MY_COURSE,
				context, map, new MyBaseParser<BeanPPTCourseList>(
						BeanPPTCourseList.class), getArguments().getString(
						"TAG"));
		NetUtil.getInstance().requestData(requestVo,
				new DataCallBack<BeanPPTCourseList>() {

					@Override
					public void onSuccess(BeanPPTCourseList data) {
						// showLoadingDialog toggles, so this second call dismisses the dialog that
						// initData showed.
						showLoadingDialog();
						bean = data;
						handler.obtainMessage().sendToTarget();

					}

					@Override
					public void onFail() {
						showLoadingDialog();
						objectIsNull();
						if(list!=null){
							list.clear();
							notifyData();
						}
					}
				});
	}

	/**
	 * 根据服务器的数据，设置列表
	 */
	final void setData() {
		canLodeNextPage();// 判断是否可以上拉加载下一页
		// With no entity nothing is added; after a refresh the list is already empty, so
		// notifyData redraws it empty.
		if (null == bean.entity) {
			notifyData();
		} else {
			list.addAll(bean.entity);
			if (isAdapterEmpty()) {
				// The nodata drawable and string resources are passed along with the adapter.
				setRecyclerView(new PptCourseListAdapter(context, list, TAG),
						R.drawable.nodata_pptcourse, getString(R.string.text_nodata_pptcourse));
				setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

					@Override
					public void onItemLongClick(View view, int position) {

					}

					@Override
					public void onItemClick(View view, int position) {

						Intent intent;
						// A switch on a String throws on null, so courseType must be set; PPT
						// opens PptIntroduceActivity with the id, OFFLINE opens
						// ActivityPPTCourseIntro with the id and identityType, and any other type
						// does nothing.
						switch (list.get(position).courseType) {
						case "PPT":
							intent = new Intent(context,
									PptIntroduceActivity.class);
							intent.putExtra("courseId",
									list.get(position).courseId);
							context.startActivity(intent);
							break;

						case "OFFLINE":
							intent = new Intent(context,
									ActivityPPTCourseIntro.class);
							intent.putExtra("courseId",
									list.get(position).courseId);
							intent.putExtra("type",
									list.get(position).identityType);
							context.startActivity(intent);

							break;

						default:
							break;
						}

					}
				});
			} else {
				notifyData();
			}
		}
	}
    /**
     * progressbar dialog
     * **/
	public void showLoadingDialog() {
		// The dialog is built once and reused by every later call.
		if (loadingDialog == null) {
			loadingDialog = ShowUtils.createLoadingDialog(context, true);
		}
		// Shows a hidden dialog and dismisses a visible one, so calls must come in pairs to end
		// with it hidden.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void initData() {
		showLoadingDialog();
		getCourseData();
	}

	/**
	 * Starts true so only the first onResume skips onRefresh.
	 */
	boolean isfirst = true;

	@Override
	public void onResume() {
		super.onResume();
		if (isfirst) {
			isfirst = false;
		} else {
			onRefresh();
		}
	}
}
