/*
 * Callback asked to fetch one page of list data by page number.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

/**
 * 分页加载回调：page 从 1 开始
 */
public abstract class OnPageLoadListener {
    public abstract void onLoad(int page);
}
