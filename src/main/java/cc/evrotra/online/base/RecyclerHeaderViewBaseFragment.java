package cc.evrotra.online.base;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 设置了headerview的RecyclingView的fragment的基类
 */
public abstract class RecyclerHeaderViewBaseFragment<T> extends RecyclerViewBaseFragment<T> {
    /**
     * content界面
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        // The base class builds the list and attaches initHeadView's header; a second call here
        // would replace the subclass's header state with a header that is never shown.
        return super.initView(inflater);
    }

    /**
     * 初始化HeaderView
     */
    protected abstract View initHeadView(LayoutInflater inflater);
}
