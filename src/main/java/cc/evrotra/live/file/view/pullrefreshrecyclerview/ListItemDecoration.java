/*
 * A divider decoration that passes the context and orientation straight to DividerItemDecoration
 * and adds no behaviour of its own.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分割线，orientation 取 LinearLayout.VERTICAL(1) 或 HORIZONTAL(0)，线用主题的 listDivider
 */
public class ListItemDecoration extends DividerItemDecoration {

    public ListItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
