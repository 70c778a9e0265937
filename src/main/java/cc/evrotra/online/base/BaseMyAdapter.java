/*
 * ListView adapter base holding the context and the caller's list by reference, so changes to that
 * list show after notifyDataSetChanged; getCount treats a null list as empty.
 */
package cc.evrotra.online.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter 的基类：持有上下文和数据，子类实现 getView
 */
public abstract class BaseMyAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BaseMyAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Expects a non-null list and a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids do not follow items across list changes.
        return position;
    }
}
