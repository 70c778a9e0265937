/*
 * Base activity whose main region is a paged list with pull-to-refresh and pull-up load-more.
 * initTwelfthLayout inflates the list and its empty-state views, registers this class as the
 * refresh and load-more listener, then calls the subclass hook, which configures the list and
 * hands over an adapter through setRecyclerView. currentPage and totalPage drive paging. A refresh
 * resets to page 1, load-more advances one page, and both fetch through initData.
 * setPullLoadMoreCompleted ends whichever spinner is running.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.ListItemDecoration;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecyclerViewHeader;
import cc.evrotra.online.R;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

/**
 * 下拉刷新上拉加载recyclerview的基类
 */
public abstract class TwoPartModelBottomRecyclerViewBaseActivity<T> extends TwoPartModelBottomBaseActivity implements PullLoadMoreRecyclerView.RefreshLoadMoreListener{
	
	private ImageView iv_nodata;
	/** adapter */
	private AbsRecyclerViewAdapter adapter;
	//无内容提示布局
	private LinearLayout ll_nodata;
	private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
	public int currentPage = 1;   //当前是第几页
	public List<T> list ;
	/**
	 * The total page count is kept as text. onLoadMore treats an empty value as unknown, while
	 * canLodeNextPage parses it directly, so it must hold a number there.
	 */
	public String totalPage;   //总页数
	@Override
	public View initTwelfthLayout() {
		View rootView =  View.inflate(context, R.layout.refresh_loadmore_recyclerview, null);
		ll_nodata = (LinearLayout)rootView.findViewById(R.id.ll_nodata);
		iv_nodata = (ImageView)rootView.findViewById(R.id.iv_nodata_img);
		mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)rootView.findViewById(R.id.pullLoadMoreRecyclerView);
		mPullLoadMoreRecyclerView.initRecyclerView();
		mPullLoadMoreRecyclerView.setRefreshLoadMoreListener(this);
		// The subclass hook runs last, once mPullLoadMoreRecyclerView is found and initialised, so
		// calls such as setRecyclerView or setItemDecoration inside it can use the list.
		setPullLoadMoreRecyclerView();
		return rootView;
	}

	
	@Override
	public void onRefresh() {
		currentPage = 1;
		initData();
	}


	@Override
	public void onLoadMore() {
			// For example, with totalPage "3" and currentPage 2, the page becomes 3 and initData
			// fetches it. The next pull, at page 3, shows a no-more-data message, turns load-more
			// off and stops the spinner.
			if (!StringUtil.isEmpty(totalPage)) {
				if (currentPage < Integer.parseInt(totalPage)) {
					currentPage++;
					initData();
				} else {
					ShowUtils.showMsg(context, "没有更多数据");
					setHasMore(false);
					setPullLoadMoreCompleted();
				}
			} else {
				// With no total known yet, a load-more pull falls back to a full refresh from page
				// 1.
				onRefresh();
			}
	}

	
	
	protected abstract void setPullLoadMoreRecyclerView();
	
	/**
	 * 设置recyclerview
	 */
	protected void setRecyclerView(AbsRecyclerViewAdapter adapter) {
		this.adapter = adapter;
		// Any non-null adapter is attached. The empty-state layout shows when the adapter is null
		// or has zero items. The field is stored even when null, so isAdapterEmpty then reports
		// true.
		if(null !=adapter && adapter.getItemCount()>0){
			setNocontentVisibility(View.GONE);
			mPullLoadMoreRecyclerView.setAdapter(adapter);
		}else {
			if(null !=adapter)
				mPullLoadMoreRecyclerView.setAdapter(adapter);
			setNocontentVisibility(View.VISIBLE);
		}
	}
	boolean isAdd = false;
	public void addHeader(View headerView) {
		// Only the first header view is attached; later calls are ignored because isAdd is never
		// reset.
		if(!isAdd){
			isAdd = true;
			RecyclerViewHeader header = RecyclerViewHeader.fromView(context, headerView);
			header.attachTo( mPullLoadMoreRecyclerView.recyclerView);
		}
	}
	
	/**
	 * 设置recyclerview
	 */
	protected void setRecyclerView(AbsRecyclerViewAdapter adapter,int resId) {
		// The empty-state image is set before delegating, so it is already in place if
		// setRecyclerView shows the empty layout.
		iv_nodata.setImageResource(resId);
		setRecyclerView(adapter);
	}
	
	/**
	 * 设置无内容提示布局
	 * 
	 * @param visible
	 *            无内容页面显示(0)或不显示(8)
	 */
	protected void setNocontentVisibility(int visible) {
		ll_nodata.setVisibility(visible);
	}
	
	/**
	 * 设置点击事件
	 */
	protected void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener listener) {
		// A null listener is ignored. The adapter must already be set through setRecyclerView.
		if(null !=listener)
			adapter.setOnItemClickLitener(listener);
	}
	
	
	/**
	 * 对象是空
	 */
	public void objectIsNull() {
		setPullLoadMoreCompleted();
		ShowUtils.showMsg(context, "获取数据失败，请稍后重试");
	}
	/**
	 * 结束刷新或加载
	 * 
	 */
	public void setPullLoadMoreCompleted() {
		// Completion is signalled only while a refresh or load-more is in progress, so calling
		// this at other times does nothing.
		if (mPullLoadMoreRecyclerView.isLoadMore() || mPullLoadMoreRecyclerView.isRefresh()) {
			mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
		}
	}

	/**
	 * 是否有下一页可以上拉加载
	 */
	public void canLodeNextPage() {
		// For example, currentPage 1 with totalPage "4" leaves load-more on, and currentPage 4
		// turns it off.
		if (currentPage < Integer.valueOf(totalPage)) {
			setHasMore(true);
		} else {
			setHasMore(false);
		}
	}

	/**
	 * 设置是否可以加载更多的数据
	 * 
	 * @param hasMore
	 *            true能
	 */
	protected void setHasMore(boolean hasMore) {
		this.mPullLoadMoreRecyclerView.setHasMore(hasMore);
	}
	
	/**
	 * 是否可以刷新数据
	 * 
	 * @param isShow
	 *            true可以刷新
	 */
	public void setIsRefresh(boolean isShow) {
		this.mPullLoadMoreRecyclerView.setIsRefresh(isShow);
	}
	/**
	 * 设置分割线
	 */
	public void setItemDecoration(boolean isSetDecoration) {
		if(isSetDecoration)
			mPullLoadMoreRecyclerView.addItemDecoration(new ListItemDecoration(context,1));
	}
	
	/**
	 * 更新数据
	 */
	public void notifyData(){
		adapter.notifyDataSetChanged();
		// The empty state follows the adapter's item count after the notify.
		if(adapter.getItemCount()>0){
			setNocontentVisibility(View.GONE);
		}else {
			setNocontentVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This reports only whether an adapter was set, not whether it has items.
	 */
	public boolean isAdapterEmpty(){
		if(null == adapter)
			return true;
		return false;
	}
	
	public AbsRecyclerViewAdapter getAdapter(){
		return adapter;
	}
	
	public boolean isLoadMore(){
		return mPullLoadMoreRecyclerView.isLoadMore();
	}
	
	/**
	 * 设置是否可以刷新
	 * @param isRefresh
	 */
	public void setPullRefreshEnable(boolean isRefresh){
		if(null != mPullLoadMoreRecyclerView)
			mPullLoadMoreRecyclerView.setPullRefreshEnable(isRefresh);
	}
}
