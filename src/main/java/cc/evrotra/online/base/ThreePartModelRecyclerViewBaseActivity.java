/*
 * Puts a pull-to-refresh, load-more RecyclerView with a no-content view in the middle slot of the
 * three-part page. Both gestures call initData, which the subclass implements to fetch data. The
 * subclass then passes an adapter to setRecyclerView the first time, calls notifyData on later
 * loads, and finally calls setPullLoadMoreCompleted. isLoadMore tells initData which gesture
 * started it.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.ListItemDecoration;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;

import java.util.List;

/**
 * 顶部、下拉刷新的列表、底部三部分的页面；顶部和底部由子类提供
 */
public abstract class ThreePartModelRecyclerViewBaseActivity<T> extends ThreePartModelBaseActivity
        implements PullLoadMoreRecyclerView.RefreshLoadMoreListener {
    private AbsRecyclerViewAdapter adapter;
    //无内容提示布局
    private LinearLayout ll_nodata;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    public List<T> list;

    protected abstract void setPullLoadMoreRecyclerView();

    @Override
    public View initTwelfthLayout() {
        View rootView = View.inflate(context, R.layout.refresh_loadmore_recyclerview, null);
        ll_nodata = (LinearLayout) rootView.findViewById(R.id.ll_nodata);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.pullLoadMoreRecyclerView);
        // The view is initialized and the listener attached before the subclass hook runs, so
        // setPullLoadMoreRecyclerView configures a ready view.
        mPullLoadMoreRecyclerView.initRecyclerView();
        mPullLoadMoreRecyclerView.setRefreshLoadMoreListener(this);
        setPullLoadMoreRecyclerView();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more share initData; a subclass tells them apart with isLoadMore.
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    /**
     * 设置列表的 adapter；没有条目时显示无内容布局
     */
    protected void setRecyclerView(AbsRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        mPullLoadMoreRecyclerView.setAdapter(adapter);
        // The no-content view follows the item count at the time of this call, so an empty list
        // shows it; later changes need notifyData.
        ll_nodata.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    protected void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener listener) {
        // Needs an adapter from setRecyclerView; the listener reaches only rows bound afterwards.
        adapter.setOnItemClickLitener(listener);
    }

    public void setPullLoadMoreCompleted() {
        // Stops the indicator only when a refresh or load-more is running; otherwise the call does
        // nothing.
        if (mPullLoadMoreRecyclerView.isLoadMore() || mPullLoadMoreRecyclerView.isRefresh()) {
            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
        }
    }

    protected void setHasMore(boolean hasMore) {
        mPullLoadMoreRecyclerView.setHasMore(hasMore);
    }

    public void setItemDecoration(boolean isSetDecoration) {
        // false does nothing; true adds a new ListItemDecoration on each call, so repeated calls
        // stack dividers.
        if (isSetDecoration)
            mPullLoadMoreRecyclerView.addItemDecoration(new ListItemDecoration(context, 1));
    }

    /**
     * 更新数据
     */
    public void notifyData() {
        // Needs an adapter from setRecyclerView first; isAdapterEmpty tells whether one has been
        // set.
        adapter.notifyDataSetChanged();
        ll_nodata.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 还没有设置 adapter
     */
    public boolean isAdapterEmpty() {
        return adapter == null;
    }

    public AbsRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public boolean isLoadMore() {
        return mPullLoadMoreRecyclerView.isLoadMore();
    }
}
