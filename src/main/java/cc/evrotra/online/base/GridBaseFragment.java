/*
 * Grid list fragment: initView inflates the grid and no-data views, then calls setGridRecyclerView
 * so the subclass can pick the column count. The subclass also sets list and adapter, then calls
 * onItemClick() to send row clicks to its own OnItemClickLitener methods.
 */
package cc.evrotra.online.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.R;

import java.util.List;

/**
 * 网格列表的Fragment：子类在 setGridRecyclerView() 里定列数，在 initData 里设适配器
 */
public abstract class GridBaseFragment<T> extends BaseFragment implements AbsRecyclerViewAdapter.OnItemClickLitener {
    public List<T> list;
    public AbsRecyclerViewAdapter adapter;
    public RecyclerView gridRecyclerView;
    //无内容提示布局
    public View ll_nodata;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = View.inflate(context, R.layout.fragment_grid_recyclerview, null);
        gridRecyclerView = (RecyclerView) view.findViewById(R.id.gridRecyclerView);
        ll_nodata = view.findViewById(R.id.ll_nodata);
        // Called after gridRecyclerView is found, so the subclass hook can set a layout manager on
        // it.
        setGridRecyclerView();
        return view;
    }

    /**
     * 设置列数，调 setGridRecyclerView(int)
     */
    protected abstract void setGridRecyclerView();

    protected void setGridRecyclerView(int spanCount) {
        // For example, spanCount 2 lays the items out two per row.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /**
     * 条目的点击交给本页的 onItemClick/onItemLongClick
     */
    public void onItemClick() {
        // adapter must already be set, and only rows bound after this call get the handlers.
        adapter.setOnItemClickLitener(this);
    }
}
