/*
 * Shows a paged, pull-to-refresh list of live courses under a banner header. initData requests the
 * current page; on success it stores the parsed response in a field and posts an empty message, so
 * the handler applies it through setData on the handler's thread. initData also starts the banner
 * fetch on a pooled thread. setData either resets the list for a fresh load or appends to it for
 * load-more, and creates the adapter with its click handler only the first time.
 */
package cc.evrotra.online.wsoup;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerHeaderViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.RollViewUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.ThreadPoolManager;
import cc.evrotra.online.home.bean.HomeCenterBannerBean;
import cc.evrotra.online.live.bean.BeanTelecastList;
import cc.evrotra.online.live.bean.BeanTelecastList.Entity.Live;

import java.util.ArrayList;
import java.util.Map;

public class WSOUPTelecastListFragment extends RecyclerHeaderViewBaseFragment<Live> {
	

	/**
	 * Set in initHeadView; onStart, onPause and the banner callback all use it, so the header must
	 * be built before any of them run.
	 */
	RollViewUtil rollViewUtil ;
	@Override
	protected View initHeadView(LayoutInflater inflater) {
		rollViewUtil = RollViewUtil.getInsence(context);
		return rollViewUtil.initRollView();
	}
	
	BeanTelecastList bean = null;
	@Override
	public void initData() {
		setInNodataMargin();
		// currentPage is read at call time, so its value decides which page this request fetches.
		Map<String, String> allCourseParams = ParamsMapUtil.getAllCourse(String.valueOf(currentPage));
		RequestVO requestVO = new RequestVO(ConstantsOnline.WSUOP_TEACHER_TELECAST_LIST, context, allCourseParams, new MyBaseParser<BeanTelecastList>(BeanTelecastList.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanTelecastList>() {
			@Override
			public void onSuccess(BeanTelecastList bean) {
				// The response goes into a field before the message is sent because handleMessage
				// receives no payload and reads bean instead.
				WSOUPTelecastListFragment.this.bean = bean;
				handler.obtainMessage().sendToTarget();
			}
			@Override
			public void onFail() {
				objectIsNull();
			}
		});
		// The banner fetch starts on every initData call, so each refresh reloads the banner as
		// well.
		getWSOUPLiveBanner();
	}

	/**
	 * 获取轮播图
	 */
	Runnable bannerRunnable ;
	private void getWSOUPLiveBanner() {
		// The Runnable is built once and reused, so the instance handed to the pool is the same
		// one onFail removes.
		if(null==bannerRunnable){
			bannerRunnable = new Runnable() {
				@Override
				public void run() {
					// This prepares a Looper for the pool thread, once per thread, as a reused
					// pool thread keeps it. loop() then keeps this thread processing messages
					// until the request's callback quits it.
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					final Looper looper = Looper.myLooper();
					Map<String, String> loginParams = ParamsMapUtil.getQueryappbanner("wsoupLiveBanner");
					RequestVO requestVO = new RequestVO(ConstantsOnline.HOME_ROLLVIEW, context, loginParams, new MyBaseParser<HomeCenterBannerBean>(HomeCenterBannerBean.class), TAG);
					NetUtil.getInstance().requestData(requestVO, new DataCallBack<HomeCenterBannerBean>() {
						@Override
						public void onSuccess(HomeCenterBannerBean bean) {
							// Any success value other than "true" shows the server message
							// instead; a null entity still refreshes the roll view, which keeps
							// its earlier banner list.
							if("true".equals(bean.getSuccess())){
								if(null!=bean.getEntity()){
									rollViewUtil.setBannerList(bean.getEntity().getWsoupLiveBanner());
								}
								rollViewUtil.refreshRollView();
							}else{
								ShowUtils.showMsg(context, bean.getMessage());
							}
							looper.quit();
						}
						@Override
						public void onFail() {
							ThreadPoolManager.getInstance().remove(bannerRunnable);
							looper.quit();
						}
					});
					Looper.loop();
				}
			};
		}
		ThreadPoolManager.getInstance().execute(bannerRunnable);
	}
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setPullRefreshEnable(true);
	}

	/**
	 * Built without a Looper argument, the Handler is bound to the Looper of the thread that
	 * creates the fragment, so setData and the list updates run on that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// bean is read without a null check; it is set only in onSuccess, just before the
			// message is sent.
			if("true".equals(bean.getSuccess())){
				setData();
			}else{
				ShowUtils.showMsg(context, bean.getMessage());
				objectIsNull();
			}
			// Runs on both branches, so the refresh or load-more indicator stops after every
			// handled response.
			setPullLoadMoreCompleted();
		};
	};

	
	final void setData(){
		// A fresh load clears the list and takes totalPage from this response, while a load-more
		// keeps both and appends; for example, 10 items on page one plus a load-more of 10 gives
		// 20 entries.
		if(!isLoadMore()){
			if(list==null){
				list = new ArrayList<>();
			}else{
				list.clear();
			}
			totalPage = bean.getEntity().getTotalPage();
		}
		canLodeNextPage();
		list.addAll(bean.getEntity().getCourseList());
		// The adapter and click listener are created only when none exists; after that the same
		// list object is changed in place and notifyData refreshes it, which works because the
		// adapter holds this very list.
		if(isAdapterEmpty()){
			setRecyclerView(new WSOUPTelecastListAdapter(context, list));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				@Override
				public void onItemLongClick(View view, int position) {
				}
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(context,ActivityTelecastApplay.class);
					intent.putExtra("courseId", list.get(position).getCourseId());
					// A null course name or start time is sent as an empty string, while courseId
					// is passed as it is.
					intent.putExtra("courseName", list.get(position).getCourseName()==null ? "":list.get(position).getCourseName());
					intent.putExtra("startTime", list.get(position).getLiveStartTime()==null ? "":list.get(position).getLiveStartTime());
					context.startActivity(intent);
				}
			});
		}else{
			notifyData();
		}
	}
	
	
	
	@Override
	public void onStart() {
		// rollViewUtil is dereferenced here, so initHeadView must have run before the fragment
		// starts.
		rollViewUtil.onStart();
		super.onStart();
	}
	
	@Override
	public void onPause() {
		rollViewUtil.onPause();
		super.onPause();
	}

	/**
	 * 搜索直播课程
	 * @param searchText
	 */
	public void seacherTelecast(String searchText) {
		ShowUtils.showMsg(context, "搜索直播课程");
	}
}
