/*
 * Base for RecyclerView adapters. Subclasses call super.onBindViewHolder so that each bound row
 * gets click and long-click handlers when an OnItemClickListener is set.
 */
package cc.evrotra.live.file.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView 适配器基类：子类在 onBindViewHolder 里调用 super，设置了点击监听时给条目加上点击和长按
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List list;
    /** 条目布局 */
    protected int resId;
    OnItemClickListener mOnItemClickLitener;

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setOnItemClickLitener(OnItemClickListener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checked at bind time, so a listener set after rows are bound reaches them only once they
        // are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
