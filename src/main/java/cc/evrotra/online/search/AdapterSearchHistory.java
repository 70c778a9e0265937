/*
 * Shows the saved searches in a ListView, each row reading (category) followed by the text. Each
 * row has a delete icon that removes the entry, saves the list again under searchHistoryList and
 * refreshes the view. The list and context come from BaseMyAdapter, and getCount returns the list
 * size.
 */
package cc.evrotra.online.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.utils.PreferencesObjectUtil;

import java.util.List;

public class AdapterSearchHistory extends BaseMyAdapter<SearchHistoryItem> {
    public AdapterSearchHistory(Context Context, List<SearchHistoryItem> List) {
        super(Context, List);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String typeString = "";
        // Each row is inflated once and its views are kept in a ViewHolder tag, so recycled rows
        // skip the view lookups.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.search_history_item, null);
            holder = new ViewHolder();
            holder.tvSearchText = (TextView) convertView.findViewById(R.id.tv_seach_text);
            holder.ivDelect = (ImageView) convertView.findViewById(R.id.iv_delect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //  1课程 2文章 3导师 4学友 5活动 6大咖直播 7精品直播
        switch (list.get(position).getType()) {
            case 1:
                typeString = "课程";
                break;
            case 2:
                typeString = "文章";
                break;
            case 3:
                typeString = "导师";
                break;
            case 4:
                typeString = "学友";
                break;
            case 5:
                typeString = "活动";
                break;
            case 6:
                typeString = "大咖直播";
                break;
            case 7:
                typeString = "精品直播";
                break;
        }
        // A code outside 1 to 7 leaves the label empty, which gives a row such as "()math".
        holder.tvSearchText.setText("(" + typeString + ")" + list.get(position).getSearchText());
        holder.ivDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal uses the position captured when this row was bound.
                // notifyDataSetChanged then rebinds every row, so each delete listener gets its
                // new position.
                list.remove(position);
                PreferencesObjectUtil.saveObject(list, "searchHistoryList", context);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    private class ViewHolder {
        TextView tvSearchText;
        ImageView ivDelect;
    }
}
