/*
 * Declares the operations a list host exposes around an AbsRecyclerViewAdapter: installing the
 * adapter in linear or grid form, refreshing and paging, tracking whether more pages exist,
 * showing an empty state, adding headers, handling item clicks and drawing dividers. Implementers
 * own the list view, and callers drive it through this contract without touching the view itself.
 */
package cc.evrotra.online.interfaces;

import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;

/**
 * - 多功能层回调接口
 */
public interface RecyclerViewCallBack {

    /**
     * 设置适配器
     */
    void setRecyclerView(AbsRecyclerViewAdapter adapter);

    /**
     * 设置单行多列的适配器
     */
    void setRecyclerView(AbsRecyclerViewAdapter adapter, int spanCount);

    /**
     * 设置单行多列的适配器
     */
    void setGridLayoutSpanCount(int spanCount);

    /**
     * 适配器刷新
     */
    void notifyData();

    /**
     * 是否加载更多
     */
    boolean isLoadMore();

    /**
     * Records whether the current load is a pull-to-refresh; only the setter is declared, with no
     * matching getter.
     */
    void setIsRefresh(boolean isRefresh);

    /**
     * 是否可以加载更多
     */
    void canLodeNextPage();

    /**
     * 设置当前是否存在更多
     */
    void setHasMore(boolean hasMore);

    /**
     * 当前适配器内的对象是否为空
     */
    boolean isAdapterEmpty();

    /**
     * - 当当前数据对象为空
     */
    void objectIsNull();

    /**
     * 结束刷新
     */
    void setPullLoadMoreCompleted();

    /**
     * 获取适配器
     */
    AbsRecyclerViewAdapter getAdapter();

    /**
     * 添加头
     */
    void addHeader(View header);

    /**
     * 加载更多
     */
    void onLoadMore();

    /**
     * 刷新
     */
    void onRefresh();

    /**设置点击监听器 */
    void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener clickLitener);

    /**设置是否可以刷新
     * @param pullRefreshEnabled*/
    void setPullRefreshEnable(boolean pullRefreshEnabled);

    /**设置无内容的显示
     * @param visibility*/
    void setNocontentVisibility(int visibility);

    /**
     * 设置item的divider样式 - 采用灰色1像素
     *
     * @param lastIsBottom 最后一个是否在底部
     */
    void setItemDecoration(boolean lastIsBottom);

}
