/*
 * Fills the lower slot of a two-part page with a pull-to-refresh, load-more list. Each
 * RecyclerViewCallBack method overridden here is handed to the RecycleViewUtil held in
 * mRecycleViewUtil, together with the empty-state views this class owns. Subclasses keep the data
 * in list, the page number in currentPage and the page count in totalPage, and the utility reads
 * these back through callbacks. When the utility asks for a page, the number is stored in
 * currentPage and then initData is called. A subclass's initData should therefore load the page
 * that currentPage names.
 */
package cc.evrotra.online.base;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.GetCurrentPageCallBack;
import cc.evrotra.online.interfaces.GetDataCallBack;
import cc.evrotra.online.interfaces.GetDataListCallBack;
import cc.evrotra.online.interfaces.GetTotalPageCallBack;
import cc.evrotra.online.interfaces.RecyclerViewCallBack;
import cc.evrotra.online.utils.RecycleViewUtil;

import java.util.List;

/**
 * 顶部由子类提供、下面是上拉加载下拉刷新列表的页面；列表的事交给 RecycleViewUtil
 */
public abstract class TwoPartModelTopRecyclerViewBaseActivity<T> extends TwoPartModelTopBaseActivity implements RecyclerViewCallBack {
    /**
     * Filled by the subclass. notifyData reads it through a callback, so the utility gets whatever
     * list holds when it asks.
     */
    public List<T> list;
    //当前的页码
    public int currentPage = 1;
    /**
     * Kept as a String because GetTotalPageCallBack returns one. canLodeNextPage passes it to the
     * utility together with currentPage.
     */
    public String totalPage;
    /**
     * Obtained from RecycleViewUtil.getInstence when the activity object is constructed, before
     * initTwelfthLayout hands it the list view.
     */
    private RecycleViewUtil mRecycleViewUtil = RecycleViewUtil.getInstence();
    private LinearLayout ll_nodata;
    private ImageView iv_nodata;

    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.refresh_loadmore_recyclerview, null);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata_img);
        PullLoadMoreRecyclerView mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        // Each page request from the list writes the requested number into currentPage before
        // initData runs, so initData sees the new page.
        mRecycleViewUtil.init(mPullLoadMoreRecyclerView, new GetDataCallBack() {
            @NonNull
            @Override
            public void getData(int currentPage) {
                TwoPartModelTopRecyclerViewBaseActivity.this.currentPage = currentPage;
                initData();
            }
        }, context);
        // Runs after the utility has been given the list view, so the subclass configures a list
        // that is already set up.
        setPullLoadMoreRecyclerView();
        return view;
    }

    protected abstract void setPullLoadMoreRecyclerView();

    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter adapter) {
        // This overload passes only the empty-state container. The one below also passes
        // noDataResId and the empty-state image view.
        mRecycleViewUtil.setRecyclerView(adapter, ll_nodata);
    }

    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter adapter, int noDataResId) {
        mRecycleViewUtil.setRecyclerView(adapter, noDataResId, iv_nodata, ll_nodata);
    }

    @Override
    public void setGridLayoutSpanCount(int spanCount) {
        mRecycleViewUtil.setGridLayoutSpanCount(spanCount);
    }

    @Override
    public void notifyData() {
        // The list is supplied through a callback rather than as an argument, so the utility reads
        // the field's current value.
        mRecycleViewUtil.notifyData(ll_nodata, new GetDataListCallBack() {
            @NonNull
            @Override
            public List getDataList() {
                return list;
            }
        });
    }

    @Override
    public boolean isLoadMore() {
        return mRecycleViewUtil.isLoadMore();
    }

    @Override
    public void setIsRefresh(boolean isRefresh) {
        mRecycleViewUtil.setIsRefresh(isRefresh);
    }

    @Override
    public void canLodeNextPage() {
        // Both values are read through callbacks, so the utility gets the current field values
        // rather than copies taken earlier.
        mRecycleViewUtil.canLodeNextPage(new GetTotalPageCallBack() {
            @NonNull
            @Override
            public String getTotalPage() {
                return totalPage;
            }
        }, new GetCurrentPageCallBack() {
            @NonNull
            @Override
            public int getCurrentPage() {
                return currentPage;
            }
        });
    }

    @Override
    public void setHasMore(boolean hasMore) {
        mRecycleViewUtil.setHasMore(hasMore);
    }

    @Override
    public boolean isAdapterEmpty() {
        return mRecycleViewUtil.isAdapterEmpty();
    }

    @Override
    public void objectIsNull() {
        mRecycleViewUtil.objectIsNull();
    }

    @Override
    public void setPullLoadMoreCompleted() {
        mRecycleViewUtil.setPullLoadMoreCompleted();
    }

    @Override
    public AbsRecyclerViewAdapter getAdapter() {
        return mRecycleViewUtil.getAdapter();
    }

    @Override
    public void addHeader(View header) {
        mRecycleViewUtil.addHeader(header);
    }

    @Override
    public void onLoadMore() {
        mRecycleViewUtil.onLoadMore();
    }

    @Override
    public void onRefresh() {
        mRecycleViewUtil.onRefresh();
    }

    @Override
    public void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener clickLitener) {
        mRecycleViewUtil.setOnItemClick(clickLitener);
    }

    @Override
    public void setPullRefreshEnable(boolean pullRefreshEnabled) {
        mRecycleViewUtil.setPullRefreshEnable(pullRefreshEnabled);
    }

    @Override
    public void setNocontentVisibility(int visibility) {
        // The empty-state container owned here is passed along with the visibility.
        mRecycleViewUtil.setNocontentVisibility(visibility, ll_nodata);
    }

    @Override
    public void setItemDecoration(boolean lastIsBottom) {
        mRecycleViewUtil.setItemDecoration(lastIsBottom);
    }
}
