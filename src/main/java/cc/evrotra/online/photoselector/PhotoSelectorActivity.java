/*
 * Builds a grid of the device's gallery pictures and keeps a selection capped at max. initData
 * reads the cap and any preselected pictures, updates the done label, then asks for storage-read
 * permission and loads the photos only once it is granted. Taps go through toggle, which adds or
 * removes a picture and refreshes both the label and the grid. The done button returns the checked
 * list as it stands. The grid draws photos while tick state is looked up in checked, so the two
 * lists are linked only by PhotoModel equality.
 */
package cc.evrotra.online.photoselector;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's gallery, up to "key_max" of them. The pictures in "selected"
 * (entries with isPic() false are skipped) count as already chosen. "完成" returns RESULT_OK with
 * the chosen ones as "photos" (ArrayList of PhotoModel, the file path in originalPath).
 */
public class PhotoSelectorActivity extends TitleBaseActivity {

    /**
     * Cap on checked.size(), read from "key_max", or 10 when the extra is absent.
     */
    private int max;
    /**
     * Declared as ArrayList so it can go to putExtra as a Serializable; this list object is what
     * "photos" carries back.
     */
    private final ArrayList<PhotoModel> checked = new ArrayList<PhotoModel>();
    private final List<PhotoModel> photos = new ArrayList<PhotoModel>();
    private PhotoAdapter adapter;
    private TextView tvDone;

    @Override
    protected void initTitle() {
        setTitleText("选择图片");
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_photoselector, null);
        GridView gridView = (GridView) view.findViewById(R.id.gv_photos);
        tvDone = (TextView) view.findViewById(R.id.tv_photo_done);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(photos.get(position));
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("photos", checked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        max = getIntent().getIntExtra("key_max", 10);
        ArrayList<PicImage> selected = (ArrayList<PicImage>) getIntent().getSerializableExtra("selected");
        if (selected != null) {
            for (PicImage p : selected) {
                // Entries skipped here neither count toward max nor come back in "photos".
                if (p.isPic()) {
                    checked.add(p);
                }
            }
        }
        // Runs before the permission request, so the label shows the preselected count, e.g.
        // "完成(2/9)", even if the photos are never loaded.
        showCount();
        requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHandler() {
            @Override
            public void onGranted() {
                loadPhotos();
            }
        });
    }

    /**
     * The device's pictures, newest first.
     */
    private void loadPhotos() {
        // Only the DATA column (the file path) is queried, newest modification first; getString(0)
        // below relies on it being the sole column.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // With a null cursor the grid is left as it was.
        if (cursor == null) {
            return;
        }
        // Cleared before refilling, so a second load does not duplicate entries.
        photos.clear();
        while (cursor.moveToNext()) {
            photos.add(new PhotoModel(cursor.getString(0)));
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    private void toggle(PhotoModel photo) {
        // contains and remove go by PhotoModel equality, so a preselected picture counts as ticked
        // in the grid only when it equals a gallery entry.
        if (checked.contains(photo)) {
            checked.remove(photo);
        } else if (checked.size() >= max) {
            ShowUtils.showMsg(context, "最多只能选择" + max + "张图片");
            return;
        } else {
            checked.add(photo);
        }
        showCount();
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        tvDone.setText("完成(" + checked.size() + "/" + max + ")");
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, and the tick is set again on every call, so a reused cell does
            // not keep the previous row's state.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_photoselector_item, null);
            }
            ImageView ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
            CheckBox cbPhoto = (CheckBox) convertView.findViewById(R.id.cb_photo);
            PhotoModel photo = photos.get(position);
            ImageUtils.setImage("file://" + photo.getOriginalPath(), ivPhoto, R.drawable.cv_photo_placeholder);
            cbPhoto.setChecked(checked.contains(photo));
            return convertView;
        }
    }
}
