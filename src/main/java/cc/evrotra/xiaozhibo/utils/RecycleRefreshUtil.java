/*
 * Connects a SwipeRefreshLayout and a RecyclerView to page-based loading through a
 * WrapperBaseAdapter. A pull-to-refresh resets to page 1, clears the adapter and asks DataCallBack
 * for that page. Scrolling to the end asks for the next page while currentPage is below totalPage;
 * otherwise it sets the adapter's load state to 3. Call setAdapter before init, and setTotalPage
 * after each response. hideRefreshingView and showNoDataView update the views once data arrives.
 */
package cc.evrotra.xiaozhibo.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.evrotra.xiaozhibo.base.WrapperBaseAdapter;
import cc.evrotra.xiaozhibo.interfaces.EndlessRecyclerOnScrollListener;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class RecycleRefreshUtil {
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swRefresh;
	WrapperBaseAdapter adapter;
	private View llNoDataRoot;
	int currentPage=1;
	/**
	 * Stays 0 until setTotalPage is called. Since currentPage 1 is not below 0, load-more never
	 * fetches until then.
	 */
	int totalPage=0;
	DataCallBack dataCallBack;
	public RecycleRefreshUtil(RecyclerView recyclerView, SwipeRefreshLayout swRefresh,View llNoDataRoot) {
		this.recyclerView=recyclerView;
		this.swRefresh=swRefresh;
		this.llNoDataRoot=llNoDataRoot;
	}
	/**
	 * 设置颜色
	 * @param colorRes
	 */
	public void setColorSchemeResources(int colorRes){
		if (swRefresh!=null) {
			swRefresh.setColorSchemeResources(colorRes);
		}
	}
	/**
	 * 设置adapter
	 * @param adapter
	 */
	public void setAdapter(WrapperBaseAdapter adapter){
		this.adapter=adapter;
		if (recyclerView!=null) {
			recyclerView.setAdapter(adapter);
		}
	}
	/**
	 * 初始化数据(需要先设置好adapter)
	 * @param dataCallBack
	 */
	public void init(DataCallBack dataCallBack) {
		this.dataCallBack=dataCallBack;
		swRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				adapter.clearData();
				if (RecycleRefreshUtil.this.dataCallBack!=null) {
					RecycleRefreshUtil.this.dataCallBack.getData(currentPage);
				}
				
			}
		});
		recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
            	
                // Example: with totalPage 3, two scrolls fetch pages 2 and 3, and the next scroll
                // sets state 3.
                if (currentPage < totalPage) {
                	currentPage++;
                    adapter.setLoadState(1);// 正在加载更多
                    adapter.notifyDataSetChanged();
                    if (RecycleRefreshUtil.this.dataCallBack!=null) {
    					RecycleRefreshUtil.this.dataCallBack.getData(currentPage);
    				}
                } else {
                    int state = adapter.getLoadState();
					adapter.setLoadState(3);// 加载完毕
                    // The adapter is notified only when the state actually changes to 3, not again
                    // on every later scroll to the end.
                    if(state != 3){
                    	adapter.notifyDataSetChanged();
                    }
                }
            }
        });
	}
	/**
	 * 刷新 显示正在刷新图标
	 */
	public void showRefreshingView() {
		if (swRefresh!=null) {
			swRefresh.setRefreshing(true);
		}
	}
	/**
	 * 刷新完毕 隐藏正在刷新
	 */
	public void hideRefreshingView(){
		if (swRefresh != null && swRefresh.isRefreshing()){
			swRefresh.setRefreshing(false);
        }
	}
	/**
	 * 显示暂无数据界面
	 */
	public void showNoDataView(){
		// With no adapter, noData stays false, so the list is shown and the empty view hidden.
		boolean noData=false;
		if (adapter!=null) {
			noData=(adapter.getDataSize()==0);
		}
		if (llNoDataRoot!=null) {			
			llNoDataRoot.setVisibility(noData? View.VISIBLE: View.GONE);
		}
		if (recyclerView!=null) {			
			recyclerView.setVisibility(noData?View.GONE: View.VISIBLE);
		}
	}
	/**
	 * 设置总共页数 (如果不设置加载更多功能不启用)
	 * @param totalPage
	 */
	public void setTotalPage(String totalPage) {
		if (StringUtil.isEmpty(totalPage)) {
			// An empty value means a single page, which turns load-more off. A non-numeric string
			// throws NumberFormatException.
			this.totalPage = 1;
		}else {
			this.totalPage = Integer.valueOf(totalPage);
		}
	}
	/**
	 * 获得當前分页值
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	public interface DataCallBack{
		public void  getData(int currentPage);
	}
}
