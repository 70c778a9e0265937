package cc.evrotra.online.base;

/**
 * 上拉加载、下拉刷新的列表Fragment（顶部不放内容）
 */
public abstract class RecyclerViewBaseFragment<T> extends TwoPartModelTopRecyclerViewBaseFragment<T> {
}
