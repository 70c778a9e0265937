/*
 * One grid cell kept at a 16:9 shape. The constructor inflates the cell layout into itself and
 * keeps the photo and delete views. setPhoto shows either a picture or the add image, and
 * onMeasure derives the height from the width. PhotoSelectorView attaches listeners to ivDelete
 * directly.
 */
package cc.evrotra.online.upuniversity.PhotoSelectorViewRectangle;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.evrotra.online.R;
import cc.evrotra.online.photoselector.PicImage;
import cc.evrotra.online.utils.ImageUtils;

/**
 * One cell of PhotoSelectorView, 16:9 like a slide: the picture with its delete mark, or the "+"
 * cell.
 */
public class PhotoItem extends FrameLayout {

    /**
     * Told of a long press on a picture; the screen holding the PhotoSelectorView implements it.
     */
    public interface onItemLongClickListener {
        void onItemLongClick(int position);
    }

    final ImageView ivPhoto;
    final ImageView ivDelete;

    public PhotoItem(Context context) {
        super(context);
        inflate(context, R.layout.layout_photo_rect_item, this);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo_rect);
        ivDelete = (ImageView) findViewById(R.id.iv_photo_delete);
    }

    void setPhoto(PicImage item) {
        if (!item.isPic()) {
            ivPhoto.setImageResource(R.drawable.cv_photo_add);
            ivDelete.setVisibility(View.GONE);
            return;
        }
        if (item.isIsurl()) {
            ImageUtils.setImage(item.getOriginalPath(), ivPhoto, R.drawable.cv_photo_placeholder);
        } else {
            ImageUtils.setImage("file://" + item.getOriginalPath(), ivPhoto, R.drawable.cv_photo_placeholder);
        }
        ivDelete.setVisibility(item.isCanDelete() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is width × 9 / 16 in integer math; for example, 320 px wide gives 180 px
        // high. The width spec is passed on unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }
}
