/*
 * Adapts search history strings for a list whose row 0 is a fixed search-all entry and whose other
 * rows show the history, shifted down by one.
 */
package cc.evrotra.online.schoolmate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;

import java.util.List;

/**
 * 学友搜索历史：第一行固定为“查找全部”，第 n 行是 list.get(n-1)
 */
public class SearchRecordAdapter extends BaseMyAdapter<String> {

    public SearchRecordAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int getCount() {
        // The extra row keeps the fixed entry even when list is null or empty, so the count is
        // never below 1; three records give 4.
        return (list == null ? 0 : list.size()) + 1;
    }

    @Override
    public String getItem(int position) {
        // Position 0 never touches list, so a null list still renders; position 3 maps to
        // list.get(2).
        return position == 0 ? "查找全部" : list.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and only inflates otherwise.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_textview, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_text)).setText(getItem(position));
        return convertView;
    }
}
