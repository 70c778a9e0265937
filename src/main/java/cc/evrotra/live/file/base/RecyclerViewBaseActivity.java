/*
 * Titled activity whose content is a pull-to-refresh, load-more list. createContentView inflates
 * the list layout, hands the list, the empty-state layout and an ActivityLoadListener to a
 * PullLoadMoreHelper, then calls loadData. Page requests come back through the listener, which
 * sets currentPage and runs initData. The public setters only forward settings to the helper.
 */
package cc.evrotra.live.file.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreHelper;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;

/**
 * RecyclerView基础类
 */
public abstract class RecyclerViewBaseActivity<T> extends TitleBaseActivity {
    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Starts at 1 and is overwritten by ActivityLoadListener with each requested page.
     */
    protected int currentPage = 1;

    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    private PullLoadMoreHelper refreshHelper = PullLoadMoreHelper.create();

    protected abstract void loadData();

    @Override
    protected View createContentView() {
        final View RecyclerView = View.inflate(context, R.layout.refresh_loadmore_recyclerview,
                null);
        noDataLayout = (LinearLayout) RecyclerView.findViewById(R.id.ll_nodata);
        noDataImage = (ImageView) RecyclerView.findViewById(R.id.iv_nodata_img);
        noDataText = (TextView) RecyclerView.findViewById(R.id.tv_nodate_content);
        recyclerView = (PullLoadMoreRecyclerView) RecyclerView
                .findViewById(R.id.pullLoadMoreRecyclerView);
        refreshHelper.init(context, recyclerView, noDataLayout, new ActivityLoadListener(this));
        // Runs inside initView, before initListener and initData in BaseActivity.onCreate, so
        // subclasses can set the adapter and paging options here.
        loadData();
        return RecyclerView;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        refreshHelper.setAdapter(adapter);
    }

    public void setSpanCount(int spanCount) {
        this.refreshHelper.setSpanCount(spanCount);
    }

    /**
     * 设置加载监听
     * @param enabled true开启 false关闭
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Load more is mapped to the helper's push refresh, and setRefreshEnabled below is mapped
        // to pull refresh.
        refreshHelper.setPushRefreshEnabled(enabled);
    }

    /**
     * 设置刷新监听
     * @param enabled true开启 false关闭
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshHelper.setPullRefreshEnabled(enabled);

    }

    public void setPageSize(int pageSize) {
        this.refreshHelper.setPageSize(pageSize);
    }

    public void addHeader(View view) {
        refreshHelper.addHeader(view);
    }

}
