/*
 * Keeps a grid in step with the caller's PicImage list, which it shares and edits in place.
 * getView builds or reuses a PhotoItem for each entry and wires either the add click or a long
 * press forwarded to the host activity. The delete mark removes the entry. After a removal, the
 * list gets a trailing add entry again when it is below max and does not already end in one. This
 * class never adds pictures, so code that adds them must call notifyAdapter afterwards.
 */
package cc.evrotra.online.upuniversity.PhotoSelectorViewRectangle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.evrotra.online.photoselector.PicImage;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import cc.evrotra.online.view.MyGridView;

import java.util.ArrayList;

/**
 * A full-height grid of the chosen pictures, in the given number of columns. An entry that is not
 * a picture (isPic() false) is the "+" cell, which runs onAdd. A picture's delete mark calls
 * onDeleteClick; a long press tells the activity, when it implements
 * PhotoItem.onItemLongClickListener.
 */
public class PhotoSelectorView extends MyGridView {

    private final ArrayList<PicImage> pic;
    private final View.OnClickListener onAdd;
    private final int max;
    private final PhotoAdapter adapter = new PhotoAdapter();

    public PhotoSelectorView(Activity activity, ArrayList<PicImage> pic, View.OnClickListener onAdd, int columns, int max) {
        super(activity);
        this.pic = pic;
        this.onAdd = onAdd;
        this.max = max;
        setNumColumns(columns);
        // 8 dp converted to pixels by screen density, e.g. 16 px at density 2.0. The same value is
        // used for both spacings and the side padding.
        int space = (int) (8 * activity.getResources().getDisplayMetrics().density);
        setHorizontalSpacing(space);
        setVerticalSpacing(space);
        setPadding(space, 0, space, 0);
        setAdapter(adapter);
    }

    /**
     * Removes the picture from the list, brings back the "+" cell if it was gone, and shows the
     * list again.
     */
    public void onDeleteClick(PhotoModel item, View view, int position) {
        // position is both the grid index and the list index, because the adapter maps them one to
        // one.
        pic.remove(position);
        // With max 3, removing one of three pictures leaves two, so an add entry is appended. If
        // the list already ends with the add entry, none is added.
        if (pic.size() < max && (pic.isEmpty() || pic.get(pic.size() - 1).isPic())) {
            PicImage add = new PicImage();
            add.setPic(false);
            pic.add(add);
        }
        notifyAdapter();
    }

    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pic.size();
        }

        @Override
        public Object getItem(int position) {
            return pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell may have shown another entry, so both listeners are reset on every
            // bind.
            PhotoItem cell = convertView == null ? new PhotoItem(getContext()) : (PhotoItem) convertView;
            final PicImage item = pic.get(position);
            cell.setPhoto(item);
            if (!item.isPic()) {
                cell.setOnClickListener(onAdd);
                cell.setOnLongClickListener(null);
            } else {
                cell.setOnClickListener(null);
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only an activity that implements the listener hears the press; otherwise
                        // false leaves the long press unconsumed.
                        if (getContext() instanceof PhotoItem.onItemLongClickListener) {
                            ((PhotoItem.onItemLongClickListener) getContext()).onItemLongClick(position);
                            return true;
                        }
                        return false;
                    }
                });
            }
            cell.ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteClick(item, v, position);
                }
            });
            return cell;
        }
    }
}
