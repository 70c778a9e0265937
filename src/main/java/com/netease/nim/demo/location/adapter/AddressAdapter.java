/*
 * A RecyclerView adapter over a list of PoiItem. Each row, inflated from location_address_item,
 * shows the item's title and snippet, and a click is forwarded with the row's current layout
 * position. The list is held by reference, so the caller must notify the adapter after changing
 * it. The click listener is optional and may be set at any time, since it is read only when a
 * click happens.
 */
package com.netease.nim.demo.location.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.netease.nim.demo.R;

import java.util.List;

/**
 * 附近地点列表：名称和地址，点击交给 OnItemClickLitener
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held as given; getItemCount and binding read it live.
     */
    private final List<PoiItem> list;
    private OnItemClickLitener onItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public AddressAdapter(Context context, List<PoiItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView add the view itself, while the parent still
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.location_address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_title.setText(list.get(position).getTitle());
        holder.tv_snippet.setText(list.get(position).getSnippet());
        // A new listener on each bind; it reads the holder's layout position at click time, so it
        // stays correct after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickLitener != null) {
                    // holder.itemView is the clicked view here, the same as v.
                    onItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the two TextViews once per holder, so binding needs no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_snippet;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_address_title);
            tv_snippet = (TextView) itemView.findViewById(R.id.tv_address_snippet);
        }
    }
}
