/*
 * Sets each loaded Drawable as a View's background, letting Glide load images into any View.
 */
package android.evrotra.imageutil;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableViewTarget extends MyViewTarget<Drawable> {

    public DrawableViewTarget(View view) {
        super(view);
    }

    @Override
    protected void setResource(Drawable resource) {
        view.setBackground(resource);
    }
}
