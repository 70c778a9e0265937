/*
 * Fragment counterpart of RecyclerViewBaseActivity. createView inflates the same list layout,
 * wires a PullLoadMoreHelper with a FragmentLoadListener, and calls loadData before returning the
 * view. The listener writes currentPage, hasLoadedFirstPage and the helper's loading flag, which
 * is why those members are reachable within the package. Unlike the activity, load more and push
 * refresh have separate setters here, and hasMoreData and setLoadingState expose the helper's
 * state.
 */
package cc.evrotra.live.file.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreHelper;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;

public abstract class RecyclerViewBaseFragment<T> extends BaseFragment {

    protected PullLoadMoreRecyclerView recyclerView;
    protected int currentPage = 1;
    /**
     * Set true by FragmentLoadListener once page 1 has been requested; nothing in this class
     * resets it.
     */
    protected boolean hasLoadedFirstPage = false;
    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    PullLoadMoreHelper refreshHelper = PullLoadMoreHelper.create();

    protected abstract void loadData();
    @Override
    protected View createView(LayoutInflater inflater) {
        // Uses the context set in onCreateView just before createView, which is the host activity
        // at that point.
        rootView2 = View.inflate(context, R.layout.refresh_loadmore_recyclerview, null);
        recyclerView = (PullLoadMoreRecyclerView) rootView2.findViewById(R.id
                .pullLoadMoreRecyclerView);
        noDataImage = (ImageView) rootView2.findViewById(R.id.iv_nodata_img);
        noDataText = (TextView) rootView2.findViewById(R.id.tv_nodate_content);
        noDataLayout = (LinearLayout) rootView2.findViewById(R.id.ll_nodata);
        refreshHelper.init(context, recyclerView, noDataLayout, new FragmentLoadListener(this));
        loadData();
        return rootView2;
    }

    private View rootView2;

    public void setAdapter(BaseRecyclerAdapter adapter) {
        refreshHelper.setAdapter(adapter);
    }

    public void setSpanCount(int spanCount) {
        refreshHelper.setSpanCount(spanCount);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Kept separate from setPullEnabled, which toggles the helper's push refresh instead.
        refreshHelper.setLoadMoreEnabled(enabled);
    }

    public void setPullEnabled(boolean enabled){
        refreshHelper.setPushRefreshEnabled(enabled);
    }

    public void setRefreshEnabled(boolean enabled){
        refreshHelper.setPullRefreshEnabled(enabled);
    }

    public boolean hasMoreData() {
        return    refreshHelper.hasMoreData();
    }

    public void setPageSize(int pageSize) {
        refreshHelper.setPageSize(pageSize);
    }

    /**
     * Lets subclasses clear the loading flag that FragmentLoadListener sets before each page
     * request.
     */
    public void setLoadingState(boolean isLoading){
        refreshHelper.setLoading(isLoading);
    }

}
