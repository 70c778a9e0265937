/*
 * Drives paging for a PullLoadMoreRecyclerView. It receives refresh and load-more events and turns
 * them into page numbers for an OnPageLoadListener. After each adapter change it decides whether
 * the empty view shows and whether another page may be requested. init must run before setAdapter
 * or any setter that touches the view. The loading flag is set only through setLoading, and
 * adapter data notifications clear it.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.live.file.base.BaseRecyclerAdapter;

/**
 * 分页列表助手：下拉刷新请求第 1 页，上拉加载请求下一页；
 * 适配器数据变化时结束刷新/加载，条目为空时显示无数据布局，
 * 条目数不足 页数×每页条数 时认为没有下一页。
 */
public class PullLoadMoreHelper implements PullLoadMoreRecyclerView.RefreshLoadMoreListener {
    private Context context;
    private PullLoadMoreRecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private OnPageLoadListener listener;
    private BaseRecyclerAdapter adapter;
    /**
     * Page last requested; reset to 1 on refresh and raised by one before each load-more request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Only the caller sets this to true; while it is true, refresh and load-more events are closed
     * without a request.
     */
    private boolean loading = false;
    private boolean loadMoreEnabled = true;
    private boolean pushRefreshEnabled = true;
    private boolean hasMore = true;

    public static PullLoadMoreHelper create() {
        return new PullLoadMoreHelper();
    }

    public void init(Context context, PullLoadMoreRecyclerView recyclerView, LinearLayout noDataLayout, OnPageLoadListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.noDataLayout = noDataLayout;
        this.listener = listener;
        recyclerView.initRecyclerView();
        recyclerView.setRefreshLoadMoreListener(this);
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // Data set changes, inserts and removals all end a load, so a page listener only needs to
        // notify the adapter after updating its data.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setLoading(false);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                setLoading(false);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                setLoading(false);
            }
        });
        // Checks the current item count at once, so an adapter set up empty shows the no-data
        // layout immediately.
        update();
    }

    public void setSpanCount(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        update();
    }

    /**
     * 上拉（滑到底部）加载
     */
    public void setPushRefreshEnabled(boolean enabled) {
        pushRefreshEnabled = enabled;
        update();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        recyclerView.setPullRefreshEnable(enabled);
    }

    public boolean hasMoreData() {
        return hasMore;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        update();
    }

    /**
     * 加载中不再请求新的页；加载结束时收起刷新/加载状态
     */
    public void setLoading(boolean loading) {
        // Turning loading off also hides the spinner and recomputes the no-data view and hasMore
        // from the new item count.
        this.loading = loading;
        if (!loading) {
            recyclerView.setPullLoadMoreCompleted();
            update();
        }
    }

    public void addHeader(View view) {
        RecyclerViewHeader.fromView(context, view).attachTo(recyclerView.recyclerView);
    }

    @Override
    public void onRefresh() {
        // A pull during a load only hides the spinner; the page number is kept.
        if (loading) {
            recyclerView.setPullLoadMoreCompleted();
            return;
        }
        page = 1;
        listener.onLoad(page);
    }

    @Override
    public void onLoadMore() {
        if (loading || !hasMore) {
            recyclerView.setPullLoadMoreCompleted();
            return;
        }
        // The page is raised before the request, so after page 1 the next load asks for page 2.
        page++;
        listener.onLoad(page);
    }

    private void update() {
        // 还没设置适配器时不判断（第一页尚未加载）
        if (adapter == null) return;
        int count = adapter.getItemCount();
        noDataLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        // Another page is assumed only while every loaded page was full. With page 2 and a page
        // size of 10, 20 items allow more but 15 do not, and an empty list never does. Turning off
        // either switch forces false.
        hasMore = loadMoreEnabled && pushRefreshEnabled && count >= page * pageSize;
        recyclerView.setHasMore(hasMore);
    }
}
