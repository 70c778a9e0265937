/*
 * An AdapterView that builds one view per adapter item, lays the views side by side from x = 0 and
 * scrolls the whole row with scrollTo. An adapter change sets dataChanged and requests layout, so
 * the next onMeasure rebuilds every child. Gestures drive scrolling and taps, and clampScroll
 * keeps the offset inside the content after both scrolling and layout.
 */
package cc.evrotra.online.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：adapter 的条目从左到右排开，手指拖动横向滚动，点击条目走 performItemClick
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private boolean dataChanged;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector receive the rest of the
                // gesture, so scrolls and taps work.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so adding it moves the content
                // along with the finger.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the touch point into content coordinates; child i
                // is adapter position i because children are added in order.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts back at the left edge.
        scrollTo(0, 0);
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                // No view is recycled: on each rebuild every item gets a new view, with a null
                // convertView.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            }
            dataChanged = false;
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Width is measured against an unspecified spec so each child keeps its natural width,
            // while height follows this view's own height spec. The row's width is the sum of the
            // children and its height is the tallest child.
            child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, params.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // Clamping after layout pulls the offset back if the content got narrower.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    // 滚动范围：0 到内容超出可见宽度的部分
    private int clampScroll(int x) {
        int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        // Content 900 wide in a view 400 wide allows offsets from 0 to 500; content narrower than
        // the view allows only 0.
        return Math.max(0, Math.min(x, contentWidth - getWidth()));
    }
}
