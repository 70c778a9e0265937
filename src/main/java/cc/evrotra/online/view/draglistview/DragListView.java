/*
 * A drag list that always shows its own WrapperAdapter in place of the adapter it is given. The
 * wrapper forwards counts, items, ids, view types and views. It also relays the given adapter's
 * change notices, so changes to the caller's adapter reach the list. Its deleteItem hands the
 * row's view and list position to the delete listener, which removes the item itself. The click
 * and scroll setters adapt the framework's listeners to the smaller interfaces declared here;
 * dragging is inherited.
 */
package cc.evrotra.online.view.draglistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * The drag list the screens use: rows move by a drag (DragBaseListView), a tap and a delete are
 * reported with the row's list position, and scrolling is passed on.
 */
public class DragListView extends DragBaseListView {

    public interface OnDragLongClickListener {
        boolean onDragLongClick(View view, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View view, int position);
    }

    public interface OnListScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Set by setOnItemDeleteListener; while null, deleteItem does nothing.
     */
    private OnItemDeleteListener itemDeleteListener;
    /**
     * Null after setAdapter(null); otherwise the wrapper around the last adapter given.
     */
    private WrapperAdapter wrapperAdapter;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        wrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
        // The list only ever sees the wrapper. DragBaseListView.moveItem unwraps a header adapter
        // and finds this BaseAdapter, and its notifyDataSetChanged refreshes the rows after a
        // move.
        super.setAdapter(wrapperAdapter);
    }

    public WrapperAdapter getWrapperAdapter() {
        return wrapperAdapter;
    }

    public void setOnListItemClickListener(final OnListItemClickListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the list position, so header views are counted, as in the drag
                // callbacks.
                listener.onListItemClick(view, position);
            }
        });
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.itemDeleteListener = listener;
    }

    public void setOnListScrollListener(final OnListScrollListener listener) {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    /**
     * The adapter the list shows: the caller's adapter, passed through, and the delete of a row.
     */
    public class WrapperAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        WrapperAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Without this observer, notifyDataSetChanged on the caller's adapter would not reach
            // the list, which listens only to the wrapper.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Reports the row at this list position as deleted; the listener removes its item.
         */
        public void deleteItem(int position) {
            if (itemDeleteListener != null) {
                // getChildAt counts only on-screen children, hence the offset. Example: first
                // visible position 5 and position 7 give child 2. A row scrolled off screen gives
                // null.
                itemDeleteListener.onItemDelete(getChildAt(position - getFirstVisiblePosition()), position);
            }
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            // Forwarded so the list recycles views only among rows of the same type that the
            // caller's adapter declares.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return adapter.getView(position, convertView, parent);
        }
    }
}
