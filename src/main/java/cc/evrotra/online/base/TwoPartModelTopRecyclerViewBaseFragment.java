/*
 * Generic list fragment that leaves the top of the two-part layout empty and fills the second part
 * with a pull-to-refresh, load-more RecyclerView and an empty-state view. Most public methods
 * forward to one RecycleViewUtil instance, adding the empty-state views or anonymous callbacks
 * that read this fragment's list, currentPage and totalPage when the util asks. When the util
 * requests a page, the callback stores its number, sets isRefreshData and calls initData.
 * Subclasses configure the list in setPullLoadMoreRecyclerView and may supply a header through
 * initHeadView.
 */
package cc.evrotra.online.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.GetCurrentPageCallBack;
import cc.evrotra.online.interfaces.GetDataCallBack;
import cc.evrotra.online.interfaces.GetDataListCallBack;
import cc.evrotra.online.interfaces.GetTotalPageCallBack;
import cc.evrotra.online.interfaces.RecyclerViewCallBack;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.RecycleViewUtil;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

public abstract class TwoPartModelTopRecyclerViewBaseFragment<T> extends TwoPartModelTopBaseFragment implements RecyclerViewCallBack {
    /**
     * Read lazily: notifyData's callback returns whatever this field refers to at the moment the
     * util asks, not when notifyData was called.
     */
    public  List<T> list;//对象集合
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private AbsRecyclerViewAdapter adapter;
    public boolean isShowMsg = true;
    //数据请求来自下拉刷新或上拉加载（而非页面初次加载）
    public boolean isRefreshData = false;
    //当前的页码
    public int currentPage = 1;
    /**
     * Kept as a String and null until assigned; canLodeNextPage hands it to the util unchanged,
     * together with currentPage, which starts at 1 and is overwritten each time the util requests
     * a page.
     */
    public String totalPage;
    /**
     * Obtained from RecycleViewUtil.getInstence() when the fragment is constructed; every
     * forwarding method below works on this one object.
     */
    private RecycleViewUtil mRecycleViewUtil=RecycleViewUtil.getInstence();
    /**
     * Empty-state views stay null until initTwelfthLayout runs, so every method that touches them
     * needs the view built first.
     */
    private LinearLayout ll_nodata;
    private ImageView iv_nodata;
    private TextView tv_nodate_content;


    @Override
    public View initTopLayout(LayoutInflater inflater) {
        // Returning null leaves the top container empty, so only the list part shows content.
        return null;
    }

    @Override
    public View initTwelfthLayout(LayoutInflater inflater) {
        View view=View.inflate(context, R.layout.refresh_loadmore_recyclerview,null);

        ll_nodata= (LinearLayout) view.findViewById(R.id.ll_nodata);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata_img);
        tv_nodate_content = (TextView) view.findViewById(R.id.tv_nodate_content);

        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView);

        // 初始化
        mRecycleViewUtil.init(mPullLoadMoreRecyclerView, new GetDataCallBack() {

            @NonNull
            @Override
            public void getData(int currentPage) {
                // Store the page the util asks for so initData and the canLodeNextPage callback
                // see it, then flag the request and fetch.
                TwoPartModelTopRecyclerViewBaseFragment.this.currentPage=currentPage;
                isRefreshData = true;
                initData();
            }

        },context);
        // 加载更多参数控制
        setPullLoadMoreRecyclerView();

        // Runs after setPullLoadMoreRecyclerView, so a header is added only once the subclass has
        // configured the list.
        View headView= initHeadView(inflater);
        if (headView!=null)
            addHeader(headView);
        return view;
    }

    /**
     * Replaces ll_nodata's layout params with full-size RelativeLayout params whose top margin is
     * 220dp converted to pixels; it needs initTwelfthLayout to have run, or ll_nodata is still
     * null.
     */
    public void setInNodataMargin(){
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, CommonUtil.dip2px(context, 220.0F),0,0);
        ll_nodata.setLayoutParams(layoutParams);
    }

    protected View initHeadView(LayoutInflater inflater) {
        return null;
    }

    protected abstract void setPullLoadMoreRecyclerView();

    /**
     * A resId of 0 or an empty str keeps the current image or text, but the listener is always set
     * on the image, so passing null removes any earlier one.
     */
    public void setNoDataView(int resId, String str,View.OnClickListener listener){
        if (resId!=0)
            iv_nodata.setImageResource(resId);
        if (!StringUtil.isEmpty(str))
            tv_nodate_content.setText(str);
        iv_nodata.setOnClickListener(listener);
    }

    // 设置适配器
    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter adapter) {
        // This overload passes only the empty-state container, with no image resource or image
        // view.
        mRecycleViewUtil.setRecyclerView(adapter,ll_nodata);
    }
    //设置布局器
    public void setLayoutManager(GridLayoutManager layoutManager)
    {
        mRecycleViewUtil.setLayoutManager(layoutManager);
    }

    /**
     * Unlike setNoDataView, this sets the text even when it is empty, then leaves the image to the
     * two-argument overload.
     */
    public void setRecyclerView(AbsRecyclerViewAdapter adapter,int noDataResId,String noDataText) {
        tv_nodate_content.setText(noDataText);
        setRecyclerView(adapter,noDataResId);
    }

    @Override
    public void setRecyclerView(AbsRecyclerViewAdapter adapter,int noDataResId) {
        mRecycleViewUtil.setRecyclerView(adapter,noDataResId,iv_nodata,ll_nodata);
    }


    // 设置是否显示无内容
    @Override
    public void setNocontentVisibility(int setVisibility) {
        mRecycleViewUtil.setNocontentVisibility(setVisibility,ll_nodata);
    }


    // 设置点击事件
    @Override
    public void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener mOnItemClickLitener) {
        mRecycleViewUtil.setOnItemClick(mOnItemClickLitener);
    }


    @Override
    public void objectIsNull()
    {
        // isShowMsg is read at call time, so changing it beforehand changes what the util
        // receives.
        mRecycleViewUtil.objectIsNull(isShowMsg);
    }



    // 设置加载完毕
    @Override
    public void setPullLoadMoreCompleted() {
        mRecycleViewUtil.setPullLoadMoreCompleted();
    }



    @Override
    public void canLodeNextPage() {
        // Both values go through callbacks, so the util reads totalPage and currentPage when it
        // checks rather than copies taken now.
        mRecycleViewUtil.canLodeNextPage(new GetTotalPageCallBack() {
            @NonNull
            @Override
            public String getTotalPage() {
                return totalPage;
            }
        }, new GetCurrentPageCallBack() {
            @NonNull
            @Override
            public int getCurrentPage() {
                return currentPage;
            }
        });
    }


    @Override
    public void setHasMore(boolean hasMore) {
        mRecycleViewUtil.setHasMore(hasMore);
    }


    @Override
    public void setIsRefresh(boolean isRefresh) {
        mRecycleViewUtil.setIsRefresh(isRefresh);
    }


    @Override
    public void setItemDecoration(boolean b) {
        mRecycleViewUtil.setItemDecoration(b);
    }


    @Override
    public void notifyData() {
        // The list goes to the util as a raw List through the callback, together with the
        // empty-state container.
        mRecycleViewUtil.notifyData(ll_nodata, new GetDataListCallBack() {
            @NonNull
            @Override
            public List getDataList() {
                return list;
            }
        });

    }


    @Override
    public boolean isAdapterEmpty() {
        return mRecycleViewUtil.isAdapterEmpty();
    }



    @Override
    public AbsRecyclerViewAdapter getAdapter() {
        return mRecycleViewUtil.getAdapter();
    }


    @Override
    public boolean isLoadMore() {
        return mRecycleViewUtil.isLoadMore();
    }

    @Override
    public void addHeader(View view) {
        // initTwelfthLayout also routes initHeadView's result through this method.
        mRecycleViewUtil.addHeader(view);
    }


    @Override
    public void onLoadMore() {
        mRecycleViewUtil.onLoadMore();
    }


    @Override
    public void onRefresh() {
        mRecycleViewUtil.onRefresh();
    }

    /**
     * 设置横向个数
     *
     * @param spanCount
     */
    @Override
    public void setGridLayoutSpanCount(int spanCount) {
        mRecycleViewUtil.setGridLayoutSpanCount(spanCount);
    }

    /***
     * 是否可以下拉刷新
     */
    @Override
    public void setPullRefreshEnable(boolean isPullRefreshEnable) {
        mRecycleViewUtil.setPullRefreshEnable(isPullRefreshEnable);
    }
}
