package cc.evrotra.online.base;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 设置了headerview的RecyclingView的fragment的基类
 */
public abstract class RecyclerHeaderViewBaseFragment<T> extends RecyclerViewBaseFragment<T> {
    /**
     * 初始化HeaderView
     */
    protected abstract View initHeadView(LayoutInflater inflater);
}
