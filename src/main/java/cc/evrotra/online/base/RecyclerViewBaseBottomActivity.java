/*
 * Builds a screen with a pull-to-refresh, load-more list, an empty-state panel and an optional
 * bottom bar, and hands nearly all list control to the RecycleViewUtil object fetched in the
 * constructor. When the util asks for a page, the requested number is stored in currentPage and
 * the subclass's initData() is run to load it. When the util checks paging or refreshes the list,
 * it reads totalPage, currentPage and list back through small callbacks, so subclasses keep those
 * fields current. initContentView() must run before the delegating methods that pass ll_nodata or
 * iv_nodata, because those views are looked up only there.
 */
package cc.evrotra.online.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
 * 单纯的上拉刷新流程的基类(带底部按钮的拉刷界面),需要 继承的界面通过实现抽象方法来填充数据
 */
public abstract class RecyclerViewBaseBottomActivity<T> extends TitleBaseActivity implements RecyclerViewCallBack {
    /**
     * 上拉刷新和下拉加载更多的自定义控件
     */
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * RecyclerView的控制工具类
     */
    private RecycleViewUtil mRecycleViewUtil;
    private LinearLayout ll_nodata, ll_bottom;
    private AbsRecyclerViewAdapter adapter;
    /**
     * 数据列表
     */
    public List<T> list;
    /**
     * 显示无内容的图片
     */
    private ImageView iv_nodata;
    /**
     * 当前获取到的页码
     */
    protected int currentPage = 1;
    /**
     * 判断是否当前已经是最后一页了
     */
    protected String totalPage;

    /**
     * The util is fetched here rather than in initContentView(), so the delegating methods that
     * take no views reach a non-null object as soon as the activity exists.
     */
    public RecyclerViewBaseBottomActivity() {
        mRecycleViewUtil = RecycleViewUtil.getInstence();
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.bottom_recyclerview, null);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata_img);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);
        // A subclass with no bottom bar returns null, and the bottom container is left empty.
        if (setBottomView() != null) {
            ll_bottom.addView(setBottomView());
        }

        // The util calls getData with the page it wants, for example 1 on a refresh or the next
        // number on load more.
        mRecycleViewUtil.init(mPullLoadMoreRecyclerView, new GetDataCallBack() {
            @Override
            @NonNull
            public void getData(int currentPage) {
                // The page is stored before initData() runs, so the subclass reads the requested
                // page rather than the previous one.
                RecyclerViewBaseBottomActivity.this.currentPage = currentPage;
                initData();
            }
        }, context);

        // 设置可以下拉刷新
        setPullRefreshEnable(true);
        // Runs after the util is set up and refresh is enabled, so the subclass hook can change
        // both.
        setPullLoadMoreRecyclerView();
        return view;
    }

    /**
     * 设置下拉刷新侦听
     */
    @Override
    public void onRefresh() {
        mRecycleViewUtil.onRefresh();
    }

    /**
     * 设置上拉加载侦听
     */
    @Override
    public void onLoadMore() {
        mRecycleViewUtil.onLoadMore();
    }
    @Override
    public void setGridLayoutSpanCount(int spanCount) {
        mRecycleViewUtil.setGridLayoutSpanCount(spanCount);
    }

    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter mAbsRecyclerViewAdapter) {
        // ll_nodata is null until initContentView() has run, so call this only after the content
        // view is built.
        mRecycleViewUtil.setRecyclerView(mAbsRecyclerViewAdapter, ll_nodata);
    }

    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter mAbsRecyclerViewAdapter, int PaddingValue) {
        // PaddingValue and the empty-state image are passed through to the util, together with the
        // empty panel.
        mRecycleViewUtil.setRecyclerView(mAbsRecyclerViewAdapter, PaddingValue,iv_nodata, ll_nodata);
    }

    @Override
    public void setNocontentVisibility(int view) {
        mRecycleViewUtil.setNocontentVisibility(view, ll_nodata);
    }

    @Override
    public void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener mOnItemClickLitener) {
        mRecycleViewUtil.setOnItemClick(mOnItemClickLitener);
    }

    @Override
    public void objectIsNull() {
        mRecycleViewUtil.objectIsNull();
    }

    @Override
    public void setPullLoadMoreCompleted() {
        mRecycleViewUtil.setPullLoadMoreCompleted();
    }

    /**
     * 判断是否可以加载下一页 由于数据总有以页为单位计算的，所以在这里可以直接获取
     */
    @Override
    public void canLodeNextPage() {
        // The page values are read through callbacks when the util asks, so it sees the values
        // current at that moment rather than those at this call.
        mRecycleViewUtil.canLodeNextPage(new GetTotalPageCallBack() {
            @Override
            @NonNull
            public String getTotalPage() {
                // Stays null until a subclass sets it, for example after its first response.
                return totalPage;
            }
        }, new GetCurrentPageCallBack() {
            @Override
            @NonNull
            public int getCurrentPage() {
                return currentPage;
            }
        });
    }

    @Override
    public void setHasMore(boolean isTrue) {
        mRecycleViewUtil.setHasMore(isTrue);
    }

    @Override
    public void setIsRefresh(boolean isTrue) {
        mRecycleViewUtil.setIsRefresh(isTrue);
    }

    @Override
    public void setItemDecoration(boolean isHasDec) {
        mRecycleViewUtil.setItemDecoration(isHasDec);
    }

    @Override
    public void notifyData() {
        // The util receives the empty panel together with the field list, read when the util asks
        // for it.
        mRecycleViewUtil.notifyData(ll_nodata, new GetDataListCallBack() {
            @Override
            @NonNull
            public List getDataList() {
                return list;
            }
        });
    }

    @Override
    public boolean isAdapterEmpty() {
        return mRecycleViewUtil.isAdapterEmpty();
    }

    @Override
    public AbsRecyclerViewAdapter getAdapter() {
        return mRecycleViewUtil.getAdapter();
    }

    @Override
    public boolean isLoadMore() {
        return mRecycleViewUtil.isLoadMore();
    }

    @Override
    public void addHeader(View headerView) {
        mRecycleViewUtil.addHeader(headerView);
    }

    @Override
    public void setPullRefreshEnable(boolean enable) {
        mRecycleViewUtil.setPullRefreshEnable(enable);
    }

    /**
     * Returning null means no bottom bar is shown.
     */
    public abstract View setBottomView();

    protected abstract void setPullLoadMoreRecyclerView();

    public void setLayoutManager(android.support.v7.widget.GridLayoutManager gridLayoutManager) {
        // Before initContentView() has built the list widget this is null, and the layout manager
        // is silently not applied.
        if (mPullLoadMoreRecyclerView != null) {
            mPullLoadMoreRecyclerView.setLayoutManager(gridLayoutManager);
        }
    }
}
