/*
 * Callback with no arguments, run when a list item is clicked.
 */
package cc.evrotra.xiaozhibo.interfaces;

/**
 * 列表点击回调
 */
public interface ItemClickCallback {
    void onClickCallback();
}
