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
        // The list view is built first, so the header is attached only after the base class has
        // set up the recycler.
        View contentView = super.initView(inflater);
        View headView = initHeadView(inflater);
        // A null header means the list has no header.
        if (headView != null) {
            addHeader(headView);
        }
        return contentView;
    }

    /**
     * 初始化HeaderView
     */
    protected abstract View initHeadView(LayoutInflater inflater);
}
