/*
 * Bridges the list's page requests to RecyclerViewBaseActivity: onLoad stores the requested page
 * in the activity, then runs its initData to load that page.
 */
package cc.evrotra.live.file.base;

import android.support.annotation.NonNull;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.OnPageLoadListener;

class ActivityLoadListener extends OnPageLoadListener {
    final RecyclerViewBaseActivity activity;
    ActivityLoadListener(RecyclerViewBaseActivity activity) {
        this.activity = activity;
    }
    @NonNull
    @Override
    public void onLoad(int p) {
        activity.currentPage = p;
        //加载并显示数据
        activity.initData();
    }
}
