/*
 * Clips the image's drawing to a rounded rectangle with a 6 dp corner radius. The shape is rebuilt
 * on each draw from the view's current size. The path and rect are kept as fields and reused, so
 * nothing is allocated during drawing.
 */
package cc.evrotra.online.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose picture is drawn inside rounded corners.
 */
public class RoundedImageView extends ImageView {

    private static final float CORNER_DP = 6f;

    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: at density 3 the radius is 18 px.
        float radius = CORNER_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The save and restore confine the clip to this image's drawing; later drawing on the same
        // canvas is not cut.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
