/*
 * Drives a PullLoadMoreRecyclerView with page-based loading. init attaches a list or grid layout
 * and registers this object as the refresh and load-more listener. Pull-to-refresh resets the page
 * to 1, and load-more advances the page; both ask the GetDataCallBack for that page. Callers then
 * report the total page count through canLodeNextPage and refresh the view through notifyData,
 * which toggles a no-content layout. setGridLayoutSpanCount must run before init, and init before
 * any method that touches the recycler view.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.ListItemDecoration;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecyclerViewHeader;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.interfaces.GetCurrentPageCallBack;
import cc.evrotra.online.interfaces.GetDataCallBack;
import cc.evrotra.online.interfaces.GetDataListCallBack;
import cc.evrotra.online.interfaces.GetTotalPageCallBack;

import java.util.List;

public class RecycleViewUtil  implements PullLoadMoreRecyclerView.RefreshLoadMoreListener {

	 AbsRecyclerViewAdapter adapter;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	private GetDataCallBack mGetDataCallBack;
	private int spanCountDefault = 0;
	/**
	 * Private so that instances come only from getInstence, which creates a new one on each call
	 * rather than sharing one.
	 */
	private RecycleViewUtil(){

	}
	/**
	 * 是否使用列表布局，否则使用网格布局
	 */
	private boolean isList = true;
	private Context context;
	/**
	 * 当前页
	 */
	private int currentPage;
	/**
	 * 总页数
	 */
	private String totalPage;
	/**
	 * Holds the list most recently returned by the data callback in notifyData.
	 */
	private List list;
	GetTotalPageCallBack mGetTotalPageCallBack;

	public static RecycleViewUtil getInstence(){
		return new RecycleViewUtil();
	}

	/**
	 * 初始化
	 * @param pullLoadMoreRecyclerView
	 * @param mGetDataCallBack
	 * @param context
	 */
	public void init(PullLoadMoreRecyclerView pullLoadMoreRecyclerView,GetDataCallBack mGetDataCallBack,Context context){
		this.mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
		this.mGetDataCallBack = mGetDataCallBack;
		this.context = context;
		// Chooses the layout from state set by setGridLayoutSpanCount, so calling that method
		// after init has no effect on the layout.
		if(isList){
			mPullLoadMoreRecyclerView.initRecyclerView();
		}else {
			mPullLoadMoreRecyclerView.setGridLayout(spanCountDefault);
		}
		mPullLoadMoreRecyclerView.setRefreshLoadMoreListener(this);
	}


	/**
	 * 设置列表，并设置无内容时显示的图片
	 * @param adapter
	 * @param noLayoutRes
	 */
	public void setRecyclerView(AbsRecyclerViewAdapter adapter,int noLayoutRes,ImageView defaultImage,LinearLayout noLayout){
		this.adapter = adapter;
		defaultImage.setImageResource(noLayoutRes);
		setRecyclerView(adapter, noLayout);
	}

	public void setRecyclerView(AbsRecyclerViewAdapter adapter,LinearLayout noLayout) {
		this.adapter = adapter;

		// A non-null adapter is attached even when empty so that later notifyData calls refresh
		// the attached list; only a null adapter leaves the view without one.
		if(adapter!=null&&adapter.getItemCount()>0){
			setNocontentVisibility(View.GONE,noLayout);
			mPullLoadMoreRecyclerView.setAdapter(adapter);
		}else{
			if (adapter!=null) {
				mPullLoadMoreRecyclerView.setAdapter(adapter);
			}
			setNocontentVisibility(View.VISIBLE,noLayout);
		}
	}
	public void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener onItemClickLitener){
	   if (onItemClickLitener!=null) {
		   // Requires setRecyclerView to have set an adapter first.
		   adapter.setOnItemClickLitener(onItemClickLitener);
	   }
	}
	/**
	 * 数据为空时结束刷新，并可提示获取失败
	 */
	public void objectIsNull(boolean showMsg){
		// Ends an active spinner so the view does not stay stuck in a loading state after a failed
		// fetch.
		setPullLoadMoreCompleted();
		if(showMsg){
			ShowUtils.showMsg(context, "获取数据失败，请稍后重试");
		}
	}
	public void objectIsNull(){
		objectIsNull(true);
	}
	/**
	 * 判断是否还能加载下一页
	 */
	public void canLodeNextPage(GetTotalPageCallBack totalPageCallBack,GetCurrentPageCallBack currentPageCallBack){
		this.mGetTotalPageCallBack = totalPageCallBack;
		totalPage = mGetTotalPageCallBack.getTotalPage();
		currentPage = currentPageCallBack.getCurrentPage();
		// The total arrives as a string and is parsed here; for example, a total of "3" with
		// current page 2 enables load-more, while page 3 or an empty total disables it.
		if (!StringUtil.isEmpty(totalPage)&&currentPage < Integer.valueOf(totalPage)){
			setHasMore(true);
		}else{
			setHasMore(false);
		}
	}
	public void setHasMore(boolean flag) {
		mPullLoadMoreRecyclerView.setHasMore(flag);
	}

	public void setIsRefresh(boolean flag){
		mPullLoadMoreRecyclerView.setIsRefresh(flag);
	}

	/**
	 * 为列表添加分割线
	 */
	public void setItemDecoration(boolean isList){
		if(isList){
			// The argument shadows the isList field, so a decoration is added only when the caller
			// passes true, whatever layout was chosen.
			mPullLoadMoreRecyclerView.addItemDecoration(new ListItemDecoration(context,1));
		}
	}


	public void notifyData(LinearLayout noLayout,GetDataListCallBack dataListCallBack){
		notifyData(noLayout,dataListCallBack,0);
	}

	/**
	 * 刷新数据，条目数不超过limitCount时显示无内容布局
	 */
	public void notifyData(LinearLayout noLayout,GetDataListCallBack dataListCallBack,int limitCount){
		adapter.notifyDataSetChanged();
		list = dataListCallBack.getDataList();
		// For example, with limitCount 2, an adapter holding two or fewer items keeps the
		// no-content layout shown; the default 0 hides it as soon as one item exists.
		if(adapter.getItemCount()>limitCount){
			setNocontentVisibility(View.GONE,noLayout);
		}else{
			setNocontentVisibility(View.VISIBLE,noLayout);
		}
	}

	public boolean isAdapterEmpty(){
		// Reports true only while no adapter has been set, not when the adapter has zero items.
		return adapter == null;
	}
	public AbsRecyclerViewAdapter getAdapter() {
		return adapter;
	}

	public boolean isLoadMore(){
		return mPullLoadMoreRecyclerView.isLoadMore();
	}

	/**
	 * 头部只添加一次
	 */
	boolean isAdd = false;
	public void addHeader(View view){
		// The flag lives on this instance, so later calls are ignored even with a different view.
		if(!isAdd){
			isAdd = true;
			RecyclerViewHeader.fromView(context,view).attachTo(mPullLoadMoreRecyclerView.recyclerView);
		}
	}



	/**
	 * 下拉刷新，从第一页重新加载
	 */
	@Override
	public void onRefresh() {
		currentPage=1;
		mGetDataCallBack.getData(currentPage);
	}

	/**
	 * 上拉加载下一页，没有总页数时重新刷新
	 */
	@Override
	public void onLoadMore() {
		// Relies on totalPage from canLodeNextPage; for example, with total "3" and page 3, the
		// user is told there is no more data, load-more is disabled and the spinner stops. When no
		// total is recorded, it falls back to a full refresh from page 1.
		if(!StringUtil.isEmpty(totalPage)){
			if(currentPage<Integer.parseInt(totalPage)){
				currentPage++;
				mGetDataCallBack.getData(currentPage);
			}else{
				ShowUtils.showMsg(context,"没有更多数据");
				setHasMore(false);
				setPullLoadMoreCompleted();
			}

		}else{
			onRefresh();
		}

	}

	/**
	 * 正在加载或刷新时结束
	 */
	public void setPullLoadMoreCompleted(){
		// Completion is signalled only while a load or refresh is in progress, which makes
		// repeated calls harmless.
		if (mPullLoadMoreRecyclerView.isLoadMore()||mPullLoadMoreRecyclerView.isRefresh()) {
			mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
		}
	}
	
	public void setNocontentVisibility(int visibility,LinearLayout noLayout){
		noLayout.setVisibility(visibility);
	}

	public void setGridLayoutSpanCount(int spanCount){
		isList = false;
		spanCountDefault = spanCount;
	}

	public void setPullRefreshEnable(boolean pullEnable) {
		// The null check lets this be called before init without failing.
		if (mPullLoadMoreRecyclerView!=null) {
			mPullLoadMoreRecyclerView.setPullRefreshEnable(pullEnable);
		}
	}
	public void setLayoutManager(GridLayoutManager manager){
		if(mPullLoadMoreRecyclerView!=null){
			mPullLoadMoreRecyclerView.setLayoutManager(manager);
		}
	}
}
