/*
 * Base adapter for one-line user-center rows. It inflates the shared row layout. Each bind asks
 * the subclass for a title and a detail string for the item at that position and sets them on the
 * row's two text views. join builds a detail string from optional parts.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;

import java.util.List;

/**
 * 个人中心列表的一行（layout_usercenter_item）：标题和一行详情，由子类从条目取出
 */
abstract class UserRowAdapter<T> extends AbsRecyclerViewAdapter {

    /**
     * The list is kept as given, not copied.
     */
    UserRowAdapter(Context context, List<T> data) {
        this.list = data;
        this.context = context;
        setResId(R.layout.layout_usercenter_item);
    }

    abstract String title(T item);

    abstract String info(T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast is unchecked, so the list must hold T items, which the List<T> constructor
        // parameter ensures.
        T item = (T) list.get(position);
        RowHolder row = (RowHolder) holder;
        row.tv_title.setText(title(item));
        row.tv_info.setText(info(item));
        super.onBindViewHolder(holder, position);
    }

    /** 非空的几段，以两个空格隔开 */
    static String join(String... parts) {
        // For example, join("A", null, "", "B") returns "A  B". If no part is non-empty, it
        // returns "".
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                // The separator is added only before the second and later kept parts, so there is
                // never a leading or trailing gap.
                if (text.length() > 0) {
                    text.append("  ");
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_info;

        RowHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_info = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
