/*
 * List page variant that supplies null from setBottomView.
 */
package cc.evrotra.online.base;

import android.view.View;

/**
 * 上拉加载、下拉刷新的列表页面（不带底部按钮）
 */
public abstract class RecyclerViewBaseActivity<T> extends RecyclerViewBaseBottomActivity<T> {

    @Override
    public View setBottomView() {
        return null;
    }
}
