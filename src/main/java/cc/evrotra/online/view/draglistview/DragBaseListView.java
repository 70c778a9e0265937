package cc.evrotra.online.view.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list whose rows can be moved by a drag. A drag starts with onLongClick(position); while the
 * finger moves, the dragged item moves through the data list to the row under it, and lifting
 * the finger drops it there. Positions are list positions (header views counted).
 */
public class DragBaseListView extends ListView {

    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }

    private OnDragListener dragListener;
    private List dataList;
    private int dragPosition = INVALID_POSITION;

    public DragBaseListView(Context context) {
        super(context);
    }

    public DragBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The list is the one the adapter shows; a drag reorders it.
     */
    public void setOnDragListener(OnDragListener dragListener, List dataList) {
        this.dragListener = dragListener;
        this.dataList = dataList;
    }

    /**
     * Starts dragging the row at this list position; true when a drag started.
     */
    public boolean onLongClick(int position) {
        if (dataList == null || !isItem(position)) {
            return false;
        }
        dragPosition = position;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragListener != null) {
            dragListener.onDragViewStart(position);
        }
        return true;
    }

    private boolean isItem(int position) {
        int index = position - getHeaderViewsCount();
        return index >= 0 && index < dataList.size();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onInterceptTouchEvent(ev);
        }
        // once a drag started, the rest of the gesture comes here instead of to the row; a finger
        // lifted before any move ends here, as the row only gets a cancel
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != dragPosition && isItem(target)) {
                    moveItem(dragPosition, target);
                    dragPosition = target;
                    if (dragListener != null) {
                        dragListener.onDragViewMoving(target);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        int dropped = dragPosition;
        dragPosition = INVALID_POSITION;
        if (dragListener != null) {
            dragListener.onDragViewDown(dropped);
        }
    }

    @SuppressWarnings("unchecked")
    private void moveItem(int from, int to) {
        int headers = getHeaderViewsCount();
        dataList.add(to - headers, dataList.remove(from - headers));
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
