/*
 * Base for RecyclerView adapters over an untyped list: it counts items with a null check and, when
 * a listener is set, wires click and long click on each bound row to it. Subclasses create and
 * fill their own view holders and call super.onBindViewHolder to get this wiring.
 */
package cc.evrotra.online.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * RecyclerView适配器基类：子类的 onBindViewHolder 调 super 后，条目的点击与长按交给 OnItemClickLitener
 */
public abstract class AbsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List list;
    protected int resId;
    private OnItemClickLitener onItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Without a listener no handlers are attached; a listener set after rows were bound
        // reaches only rows bound later.
        if (onItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time with getLayoutPosition instead of being
                    // captured at bind time, so it stays correct after items move without a
                    // rebind.
                    onItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickLitener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }
}
