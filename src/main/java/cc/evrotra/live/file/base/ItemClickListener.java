/*
 * Click listener bound to one view holder; it reports taps to the adapter's item listener with the
 * item view and the holder's position.
 */
package cc.evrotra.live.file.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final RecyclerView.ViewHolder viewHolder;
    final BaseRecyclerAdapter adapter;

    ItemClickListener(BaseRecyclerAdapter adapter, RecyclerView.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so the position reflects any moves since binding.
        int position = viewHolder.getLayoutPosition();
        adapter.mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
    }
}
