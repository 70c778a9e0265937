/*
 * Plain data for one row of the context menu dialog, whose fields are read directly inside the
 * package.
 */
package cc.evrotra.online.contextmenu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * One row of the context menu: a title beside an icon, and the icon's background.
 */
public class MenuObject {

    String title;
    /**
     * A value of zero means no resource id. The dialog then tries the bitmap, and after it the
     * drawable, so only one icon source is ever shown.
     */
    int resource;
    Bitmap bitmap;
    Drawable drawable;
    Drawable bgDrawable;
    ImageView.ScaleType scaleType;

    public MenuObject() {
    }

    public MenuObject(String title) {
        this.title = title;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
