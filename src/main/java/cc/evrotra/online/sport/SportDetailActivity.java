/*
 * Shows one activity's details and the list of users who joined it. initData fetches the detail
 * record, stores its collect flag and share fields, builds the share panel, and only then calls
 * initListData for a page of joined users. A successful page goes to handler, whose handleMessage
 * toggles off the loading dialog that initData opened and calls setData to fill or extend the
 * shared list. The title-bar collect and share buttons depend on fields that the detail response
 * fills.
 */
package cc.evrotra.online.sport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.sport.bean.SportDetailBean;
import cc.evrotra.online.sport.bean.SportMateBean;
import cc.evrotra.online.utils.CollectUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.Map;

public class SportDetailActivity extends RecyclerViewBaseActivity {

	/**
	 * Activity id used by both requests, the collect call and the share panel.
	 */
	String aid;
	/**
	 * Replaced by each successful detail response and handed to the adapter when the adapter is
	 * first built.
	 */
	SportDetailBean mBean = new SportDetailBean();
	/**
	 * Replaced by each successful page response and read by setData.
	 */
	SportMateBean mateBean = new SportMateBean();
	SportMateAdapter adapter;
	String leaderId;

	String sportTitle;
	String sportAddress;
	String sportStartTimes;
	String iscollected; // "1" 表示已收藏
	String image;

	/**
	 * Stays null until the detail response arrives, so a share tap before then does nothing.
	 */
	OnekeyShare oks;


	private Dialog loadingDialog;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// ShowLoadingDialog toggles, so this second call dismisses the dialog that initData
			// showed.
			ShowLoadingDialog();

			// setData clears and appends to list, so it must exist before that call.
			if (list == null) {
				list = new ArrayList<>();
			}
			setData();
			setPullLoadMoreCompleted();
		}

	};

	@Override
	protected void initTitle() {
		setTitleText("成长活动");

		Intent intent = getIntent();
		aid = intent.getStringExtra("id");
		// The "id" extra comes with an image; otherwise the id is taken from the "aid" query
		// parameter of the intent data, and image waits for the detail logo.
		if (!StringUtil.isEmpty(aid)) {
			image = intent.getStringExtra("image");
		} else {
			aid = getIntent().getData().getQueryParameter("aid");
		}

		setRightButton(R.drawable.left_collect, new OnClickMyListener() {
			@Override
			public void onClick(View v) {

				// 判断是否有收藏数据
				if (!StringUtil.isEmpty(iscollected)) {
					if("1".equals(iscollected)){
						ShowUtils.showMsg(context, "您已经收藏过此活动!");
					}else{
						CollectUtil.getInstance().collect(context,
								2, aid,
								new CollectSuccessCallBack() {
									@Override
									public void onCollectSuccess() {
										ShowUtils.showMsg(context, "收藏成功");
										setRightButton(R.drawable.iconfont_shoucang,
												null);
										// Later taps then reach the already-collected message
										// instead of collecting again.
										iscollected = "1";
									}

									@Override
									public void onFail() {
										ShowUtils.showMsg(context, "收藏失败");

									}
								}, TAG);
					}
				}
			}
		});
		
		setRightButton2(R.drawable.share, new OnClickMyListener() {
			
			@Override
			public void onClick(View v) {
				// sportTitle is set only by the detail response, so this message shows until that
				// response succeeds.
				if (StringUtil.isEmpty(aid) || StringUtil.isEmpty(sportTitle) || StringUtil.isEmpty(image)) {
					ShowUtils.showMsg(context, "数据获取失败,请检查您的网络!");
				} else {
					if (oks != null) {
						oks.show(context);
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		ShowLoadingDialog();

		Map<String, String> map = ParamsMapUtil.SportDetail(aid);
		RequestVO requestVo = new RequestVO(ConstantsOnline.SPORT_DETAIL,
				context, map, new MyBaseParser(SportDetailBean.class), TAG);
		NetUtil.getInstance().requestData(requestVo,
				new DataCallBack<SportDetailBean>() {
					@Override
					public void onSuccess(SportDetailBean mBean) {
						// success is compared as the string "true"; any other value shows the
						// server message.
						if ("true".equals(mBean.success)) {
							SportDetailActivity.this.mBean = mBean;
							if (mBean.entity != null
									&& mBean.entity.activityInfo != null) {
								iscollected = mBean.entity.iscollected;
								// 判断是否收藏
								if ("1".equals(iscollected)) {
									setRightButton(R.drawable.iconfont_shoucang,
											null);
								}

								leaderId = mBean.entity.activityInfo.uid;

								image = mBean.entity.activityInfo.logo;
								sportTitle = mBean.entity.activityInfo.title;
								sportStartTimes = mBean.entity.activityInfo.startDt;
								sportAddress = mBean.entity.activityInfo.address;
								
								// The share text has three lines: activity title, address and
								// start time.
								oks = ShareUtil.getInstance().showShare(4, aid, sportTitle, image, false, null, "活动: "+sportTitle+"\n地址: "+sportAddress+"\n时间: "+sportStartTimes);

								// The joined-user page is requested only after the detail
								// succeeds, so the adapter always receives a filled mBean.
								initListData();
							} else {
								dismissLoadingDialog();
							}
						} else {
							dismissLoadingDialog();
							ShowUtils.showMsg(context, mBean.message);
						}
					}

					@Override
					public void onFail() {
						dismissLoadingDialog();
					}

				});
	}

	final void initListData() {
		Map<String, String> map = ParamsMapUtil.SportMate(aid,
				String.valueOf(currentPage));
		// Uses the same endpoint as the detail request, with page parameters and a different
		// parser.
		RequestVO requestVo = new RequestVO(ConstantsOnline.SPORT_DETAIL,
				context, map, new MyBaseParser(SportMateBean.class), TAG);
		NetUtil.getInstance().requestData(requestVo,
				new DataCallBack<SportMateBean>() {
					@Override
					public void onSuccess(SportMateBean mateBean) {
						if ("true".equals(mateBean.success)) {
							SportDetailActivity.this.mateBean = mateBean;
							handler.obtainMessage(0).sendToTarget();
						} else {
							// Ending the pull or load state lets the user retry.
							dismissLoadingDialog();
							setPullLoadMoreCompleted();
							ShowUtils.showMsg(context, mateBean.message);
						}
					}

					@Override
					public void onFail() {
						dismissLoadingDialog();
						setPullLoadMoreCompleted();
						ShowUtils.showMsg(context, "获取已报名学友数据失败，请稍后重试");
					}

				});

	}

	// 更新UI(把当前数据添加到Adapter中)
	final void setData() {
		// A refresh replaces the list, while a load-more appends to it. For example, page 1 with
		// 10 users and then page 2 with 10 users gives 20 rows.
		if (!isLoadMore()) {
			list.clear();
		}
		if (mateBean.entity != null) {
			totalPage = mateBean.entity.totalPage;
			canLodeNextPage();
			if (mateBean.entity.joinUserList != null) {
				list.addAll(mateBean.entity.joinUserList); // 页面中用到的集合
			}
			// The adapter keeps the same list, so later pages only need notifyData.
			if (isAdapterEmpty()) {
				adapter = new SportMateAdapter(context, list, mBean, aid, TAG);
				setRecyclerView(adapter);
			} else {
				notifyData();
			}
		}

	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setPullRefreshEnable(true);
	}

	/**
	 * Shows the dialog if it is hidden and dismisses it if it is showing, creating it on first
	 * use.
	 */
	public void ShowLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = ShowUtils.createLoadingDialog(context, true);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

}
