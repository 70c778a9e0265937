/*
 * Wraps a view as a header that sits over the first row of a RecyclerView and scrolls with it.
 * attachTo adds the header to the list's parent and adds an item decoration. The decoration
 * reserves the header's height above each first-row item and moves the header to follow that row
 * on every list draw. Instances are made only through fromView.
 */
package cc.evrotra.live.file.view.pullrefreshrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 列表头：放在列表所在的父布局里盖在列表上，列表第一行上方留出头的高度，头随列表滚动。
 * 列表为空时头停在顶部。
 */
public class RecyclerViewHeader extends FrameLayout {
    private RecyclerView recyclerView;

    private RecyclerViewHeader(Context context) {
        super(context);
    }

    public static RecyclerViewHeader fromView(Context context, View view) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        // The wrapped view takes the full width and its own height, and that height becomes the
        // header height.
        header.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return header;
    }

    /**
     * 列表的父布局需能叠放子 View（PullLoadMoreRecyclerView 里是 FrameLayout）
     */
    public void attachTo(RecyclerView recyclerView) {
        // Stored before the header is added, so onSizeChanged, which fires once it is laid out,
        // finds the list.
        this.recyclerView = recyclerView;
        ((ViewGroup) recyclerView.getParent()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addItemDecoration(new HeaderDecoration());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 头的高度变了，第一行上方的空白跟着变
        recyclerView.invalidateItemDecorations();
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (isFirstRow(parent.getChildAdapterPosition(view), parent)) {
                // Every item in the first row gets the header height as its top gap, e.g. all of
                // positions 0 to 2 in a three-span grid.
                outRect.top = getHeight();
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // 每次列表绘制时让头跟着第一行：第一行不在屏幕上时移出顶部
            float y = 0;
            if (parent.getChildCount() > 0) {
                View first = parent.getChildAt(0);
                if (isFirstRow(parent.getChildAdapterPosition(first), parent)) {
                    // Follows the first row: with a header 120 px tall and a row top of 120, y is
                    // 0; after a 50 px scroll the top is 70 and y is -50.
                    y = first.getTop() - getHeight();
                } else {
                    // Once the first row has scrolled off, the header moves up by its full height,
                    // out of view.
                    y = -getHeight();
                }
            }
            setTranslationY(y);
        }

        private boolean isFirstRow(int position, RecyclerView parent) {
            // Views not yet bound to an adapter position never get the gap.
            if (position == RecyclerView.NO_POSITION) return false;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                // In a grid the first row is every position below the span count; in a linear list
                // it is only position 0.
                return position < ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            return position == 0;
        }
    }
}
