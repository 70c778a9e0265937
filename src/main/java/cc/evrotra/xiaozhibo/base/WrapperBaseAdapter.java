/*
 * Base RecyclerView adapter holding the item list and a footer load state: 1 means loading more, 2
 * means more can be loaded and 3 means everything is loaded. It starts at 2.
 */
package cc.evrotra.xiaozhibo.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带加载状态的列表adapter：1 正在加载更多，2 可加载，3 加载完毕
 */
public abstract class WrapperBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> list = new ArrayList<T>();
    private int loadState = 2;

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setLoadState(int loadState) {
        // Only stores the value and does not refresh the view, so callers must notify the adapter
        // themselves.
        this.loadState = loadState;
    }

    public int getLoadState() {
        return loadState;
    }

    public int getDataSize() {
        return list.size();
    }
}
