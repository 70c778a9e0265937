/*
 * A vertical LinearLayout that nests a RecyclerView in a FrameLayout inside a SwipeRefreshLayout.
 * It reports pull-down refreshes, and reaching the last item, to one RefreshLoadMoreListener. The
 * isRefresh and isLoadMore flags block further load-more triggers until setPullLoadMoreCompleted
 * clears them, and hasMore comes from outside through setHasMore. The list has no layout manager
 * until initRecyclerView, setLayoutManager or setGridLayout is called.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载更多的列表：SwipeRefreshLayout 里放 RecyclerView。
 * 下拉触发 onRefresh；hasMore 为 true 时滑到最后一项触发 onLoadMore。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    /**
     * Public so that a header can be attached to the list's parent layout.
     */
    public RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RefreshLoadMoreListener listener;
    /**
     * Set from outside; while it is false, reaching the end triggers nothing.
     */
    private boolean hasMore = true;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        recyclerView = new RecyclerView(context);
        // RecyclerView 外包一层 FrameLayout，列表头（RecyclerViewHeader）加在这一层里盖在列表上
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(frameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 下拉是否可刷新由列表本身能否上滚决定，而不是外面那层 FrameLayout
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // -1 asks whether the list can still scroll toward its top; a pull starts a
                // refresh only when it cannot.
                return recyclerView.canScrollVertically(-1);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marked before calling out, so no load-more starts while the refresh runs.
                isRefresh = true;
                if (listener != null) listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // 只在向下滑动、有下一页且没有在刷新或加载时，滑到最后一项才加载更多
                if (dy <= 0 || !hasMore || isRefresh || isLoadMore || listener == null) return;
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so grids load more too; other
                // managers never trigger a load.
                if (!(manager instanceof LinearLayoutManager)) return;
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // Fires when the last item is visible: with 20 items, having position 19 in view
                // triggers it.
                if (last >= manager.getItemCount() - 1) {
                    // Set before the call, so further scroll events during the load do not call
                    // onLoadMore again.
                    isLoadMore = true;
                    listener.onLoadMore();
                }
            }
        });
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 列表布局
     */
    public void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setLayoutManager(GridLayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setRefreshLoadMoreListener(RefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Turns the pull gesture off; load-more is unaffected.
     */
    public void setPullRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * 结束刷新或加载
     */
    public void setPullLoadMoreCompleted() {
        // The only place isLoadMore becomes false again, so every load-more must end with this
        // call before another can fire.
        isRefresh = false;
        isLoadMore = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 网格布局
     */
    public void setGridLayout(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public interface RefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
