/*
 * An abstract tabbed activity whose lower area is a pull-to-refresh, load-more RecyclerView, with
 * nearly every list operation forwarded to the RecycleViewUtil obtained in the constructor.
 * initLayoutDown inflates that area, finds the empty-state views and the list view, and
 * initialises the util with a callback that stores the requested page in currentPage and then
 * calls initData, so a subclass's initData loads whatever page is in currentPage. Subclasses fill
 * list and totalPage, which canLodeNextPage and notifyData hand to the util through callbacks that
 * read the fields at query time. Methods that pass ll_nodata, iv_nodata or the list view need
 * initLayoutDown to have run first.
 */
package cc.evrotra.online.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 带Tab的列表（使用RecyclerView）
 * 可以有刷新，加载更多等等功能
 */
public abstract class LayoutMyTabsRecycleBaseActivity<T> extends LayoutMyTabsBaseActivity
        implements RecyclerViewCallBack {
    //没有内容的时候显示图片
    private ImageView iv_nodata;
    //显示没有内容的布局
    private LinearLayout ll_nodata;
    //下拉刷新view
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    // 当前是第几页
    protected int currentPage = 1;
    //总页数
    protected String totalPage;
    // 工具类
    private RecycleViewUtil mRecycleViewUtil;
    /**
     * The adapter reference lives in the util (getAdapter asks it), not in this field.
     */
    private AbsRecyclerViewAdapter adapter;
    // 绑定的数据
    public List<T> list;
    //Tab标题的TextView
    private TextView tv_name;

    //构造方法实例化RecycleViewUtil类
    public LayoutMyTabsRecycleBaseActivity() {
        // Obtained at construction, so the util exists before any layout or lifecycle method
        // forwards to it.
        mRecycleViewUtil = RecycleViewUtil.getInstence();
    }

    @Override
    public View initLayoutDown() {
        View view = View.inflate(context, R.layout.refresh_loadmore_recyclerview, null);
        getTitleView();
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata_img);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view
                .findViewById(R.id.pullLoadMoreRecyclerView);
        //初始化工具类，传入mPullLoadMoreRecyclerView、获取数据的回调和context
        mRecycleViewUtil.init(mPullLoadMoreRecyclerView, new GetDataCallBack() {
            @NonNull
            @Override
            public void getData(int page) {
                // Stored before initData runs, so the subclass sees the page the util asked for (1
                // on refresh if the util resets it, the next page on load-more).
                currentPage = page;
                initData();
            }
        }, context);
        // 开启下拉刷新
        setPullRefreshEnable(true);
        // 由子类配置PullLoadMoreRecyclerView
        setPullLoadMoreRecyclerView();
        // The subclass hook runs after the pull-refresh default, so a subclass can call
        // setPullRefreshEnable again or setLayoutManager once the list view is found.
        return view;
    }

    @Override
    public View addTabTitle() {
        View view = View.inflate(context, R.layout.layout_comment_text, null);
        // tv_name stays null until this runs, so setTabText must only be called after the tab
        // title is added.
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    /**
     * 设置Tab标签中的文字
     */
    public void setTabText(String nameText) {
        // Prepends a fixed label and a space to the given text, e.g. "12" is shown after that
        // label as " 12".
        tv_name.setText("评论 " + nameText);
    }

    /*下拉刷新*/
    @Override
    public void onRefresh() {
        mRecycleViewUtil.onRefresh();
    }

    /*上拉加载*/
    @Override
    public void onLoadMore() {
        mRecycleViewUtil.onLoadMore();
    }

    /**grid设置列数**/
    @Override
    public void setGridLayoutSpanCount(int spanCount) {
        mRecycleViewUtil.setGridLayoutSpanCount(spanCount);
    }

    /**
     * 设置adapter
     */
    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter adapter) {
        // The empty-state layout goes along with the adapter; before initLayoutDown it is null.
        mRecycleViewUtil.setRecyclerView(adapter, ll_nodata);
    }

    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter adapter,
                                int no_content_img_id) {
        // This overload also passes the image resource id and the empty-state image view that
        // shows it.
        mRecycleViewUtil.setRecyclerView(adapter, no_content_img_id,
                iv_nodata, ll_nodata);
    }
    @Override
    public void setNocontentVisibility(int visibility) {
        mRecycleViewUtil.setNocontentVisibility(visibility, ll_nodata);
    }

    /*设置item点击监听*/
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
     * 是否能加载下一页
     */
    @Override
    public void canLodeNextPage() {
        // Both callbacks return the live fields, so the util compares the values current when it
        // queries them; totalPage is a String while currentPage is an int.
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
    public void setHasMore(boolean canLodeNextPage) {
        mRecycleViewUtil.setHasMore(canLodeNextPage);
    }
    @Override
    public void setIsRefresh(boolean isRefresh) {
        mRecycleViewUtil.setIsRefresh(isRefresh);
    }
    @Override
    public void setItemDecoration(boolean isGridLayout) {
        mRecycleViewUtil.setItemDecoration(isGridLayout);
    }

    /**
     * 刷新数据adapter
     */
    @Override
    public void notifyData() {
        // The callback reads list when the util asks, so a subclass may replace the list object
        // and the latest one is used.
        mRecycleViewUtil.notifyData(ll_nodata, new GetDataListCallBack() {

            @NonNull
            @Override
            public List getDataList() {
                return list;
            }
        });
    }

    /**
     * 判断adapter是否为空
     */
    @Override
    public boolean isAdapterEmpty() {
        return mRecycleViewUtil.isAdapterEmpty();
    }

    /**
     * 获取adapter
     */
    @Override
    @SuppressWarnings("rawtypes")
    public AbsRecyclerViewAdapter getAdapter() {
        return mRecycleViewUtil.getAdapter();
    }

    @Override
    public boolean isLoadMore() {
        return mRecycleViewUtil.isLoadMore();
    }

    @Override
    public void addHeader(View header) {
        mRecycleViewUtil.addHeader(header);
    }

    @Override
    public void setPullRefreshEnable(boolean isSetHeader) {
        mRecycleViewUtil.setPullRefreshEnable(isSetHeader);
    }

    /**
     * 设置PullLoadMoreRecyclerView的LayoutManager
     */
    public void setLayoutManager(GridLayoutManager gridLayoutManager) {
        // Before initLayoutDown the list view is null and this call does nothing.
        if (mPullLoadMoreRecyclerView != null) {
            mPullLoadMoreRecyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * 子类配置PullLoadMoreRecyclerView
     */
    protected abstract void setPullLoadMoreRecyclerView();

}
