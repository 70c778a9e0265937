/*
 * Long-click counterpart of ItemClickListener: it reports the holder's item view and current
 * layout position to the adapter's onItemLongClick.
 */
package cc.evrotra.live.file.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final RecyclerView.ViewHolder viewHolder;
    final BaseRecyclerAdapter adapter;

    ItemLongClickListener(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }
    @Override
    public boolean onLongClick(View v) {
        int position = viewHolder.getLayoutPosition();
        adapter.mOnItemClickLitener.onItemLongClick(viewHolder.itemView, position);
        // Returning false leaves the long press unconsumed, so Android may still deliver a click
        // when the finger lifts.
        return false;
    }
}
