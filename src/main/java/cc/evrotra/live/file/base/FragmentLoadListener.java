/*
 * Forwards the list's page requests to RecyclerViewBaseFragment. It stores the page, flags the
 * first page as loaded when the page is 1, marks the helper as loading, then calls initData to
 * fetch that page.
 */
package cc.evrotra.live.file.base;

import android.support.annotation.NonNull;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.OnPageLoadListener;

class FragmentLoadListener extends OnPageLoadListener {
    final RecyclerViewBaseFragment fragment;
    FragmentLoadListener(RecyclerViewBaseFragment fragment) {
        this.fragment = fragment;
    }
    @NonNull
    @Override
    public void onLoad(int p) {
        fragment.currentPage = p;
        if (fragment.currentPage == 1) {
            fragment.hasLoadedFirstPage = true;
        }
        fragment.refreshHelper.setLoading(true);
        //加载并显示数据
        fragment.initData();
    }
}
