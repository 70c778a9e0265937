/*
 * Adds an optional header to the parent activity's recycler content: after the parent builds its
 * view, a non-null initHeadView result is passed to addHeader.
 */
package cc.evrotra.online.base;

import android.view.View;

/**
 * 带有HeadView 的Activity
 */
public abstract class RecyclerHeaderViewBaseActivity<T> extends RecyclerViewBaseActivity<T> {

    @Override
    protected View initContentView() {
        View view = super.initContentView();
        //添加头view
        View headVIew = initHeadView();
        if (headVIew != null)
            addHeader(headVIew);
        return view;
    }

    /**
     * 描述：
     * 返回添加的头的view
     */
    protected abstract View initHeadView();
}
