/*
 * A view that scales its bitmap to fit, multiplies that by the zoom of its ImageZoomState and
 * positions it by the state's pan. It observes the state, so a notifyObservers call on the state
 * after its setters redraws the view; setImage redraws too.
 */
package cc.evrotra.online.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a picture fitted to the view, zoomed and panned as its ImageZoomState says.
 */
public class ImageZoomView extends View implements Observer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    private Bitmap bitmap;
    private ImageZoomState state;

    public ImageZoomView(Context context) {
        super(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setImageZoomState(ImageZoomState state) {
        if (this.state != null) {
            // Leaving the old state means its changes no longer redraw this view.
            this.state.deleteObserver(this);
        }
        this.state = state;
        state.addObserver(this);
        invalidate();
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || state == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // A 400 by 300 view and an 800 by 400 bitmap give a fit of min(0.5, 0.75) = 0.5; a zoom of
        // 2 makes that 1.0, so the bitmap is drawn at 800 by 400.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight()) * state.getmZoom();
        float dw = bitmap.getWidth() * scale;
        float dh = bitmap.getHeight() * scale;
        dst.left = place(w, dw, state.getmPanX());
        dst.top = place(h, dh, state.getmPanY());
        dst.right = dst.left + dw;
        dst.bottom = dst.top + dh;
        canvas.drawBitmap(bitmap, null, dst, paint);
    }

    /**
     * Left (or top) edge of the picture: centred when it is smaller than the view, else panned but
     * never leaving a gap at either side.
     */
    private static float place(int viewSize, float size, float pan) {
        if (size <= viewSize) {
            return (viewSize - size) / 2;
        }
        // This puts the pan point at the view centre. A size of 800 in a view of 400 with pan 0.5
        // gives 200 - 400 = -200, which lies inside the range -400 to 0; pan 0.1 gives 120, which
        // is clamped to 0.
        float edge = viewSize / 2f - pan * size;
        return Math.max(viewSize - size, Math.min(0, edge));
    }
}
