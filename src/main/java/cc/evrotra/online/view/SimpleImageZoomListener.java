/*
 * Pinch-to-zoom and one-finger panning for a picture, with results written into a shared
 * ImageZoomState. When a second finger lands, the current zoom and finger distance are recorded.
 * Each later move sets the zoom from the ratio of finger distances, held between 1 and MAX_ZOOM.
 * While zoomed, a one-finger drag moves the pan, kept as fractions from 0 to 1. Each change calls
 * notifyObservers so the view redraws. setZoomState must come before any touch, or every event is
 * left unhandled.
 */
package cc.evrotra.online.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pinch to zoom and drag to pan an ImageZoomView. While the picture is zoomed the parent (the
 * slide pager) is kept from taking the drag; at zoom 1 the parent turns pages as usual.
 */
public class SimpleImageZoomListener implements View.OnTouchListener {

    /**
     * Upper bound for the pinch zoom; the lower bound of 1 is written inline in onTouch.
     */
    private static final float MAX_ZOOM = 4f;

    private ImageZoomState zoomState;
    private ViewGroup parentView;
    private boolean canTouch = true;

    /**
     * Pointer position at the last event, so each move pans by the step since then rather than
     * since the finger went down.
     */
    private float lastX, lastY;
    /**
     * Captured when the second finger lands; each move computes zoom from these, so small errors
     * don't build up over a pinch.
     */
    private float startDistance, startZoom;
    private boolean pinching;

    public void setZoomState(ImageZoomState zoomState) {
        this.zoomState = zoomState;
    }

    public ImageZoomState getZoomState() {
        return zoomState;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void setcanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the gesture unconsumed and the parent's intercept flag untouched.
        if (!canTouch || zoomState == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger leaves the recorded
                // distance and zoom as they are.
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    startDistance = distance(event);
                    startZoom = zoomState.getmZoom();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    // Guards the division when both fingers touched down at the same point.
                    if (startDistance > 0) {
                        // Example: startZoom 1.5, fingers 100 px apart at start and 200 px now
                        // give 3.0; at 400 px the result is 6.0, clamped to 4.
                        float zoom = startZoom * distance(event) / startDistance;
                        zoomState.setmZoom(Math.max(1f, Math.min(MAX_ZOOM, zoom)));
                        zoomState.notifyObservers();
                    }
                } else if (!pinching && zoomState.getmZoom() > 1f && v.getWidth() > 0 && v.getHeight() > 0) {
                    float zoom = zoomState.getmZoom();
                    // Dividing by view size gives a fraction of the view, and dividing by zoom
                    // makes the picture follow the finger. Example: a 200 px drag in a 1000 px
                    // view at zoom 2 moves the pan by 0.1. The step is subtracted because dragging
                    // right shows more of the left side.
                    float dx = (event.getX() - lastX) / v.getWidth() / zoom;
                    float dy = (event.getY() - lastY) / v.getHeight() / zoom;
                    zoomState.setmPanX(clamp(zoomState.getmPanX() - dx));
                    zoomState.setmPanY(clamp(zoomState.getmPanY() - dy));
                    zoomState.notifyObservers();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on panning from where it is
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                // Ending the pinch here makes the next move pan instead of zoom.
                pinching = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                break;
        }
        if (parentView != null) {
            // Set on every event because the framework clears the disallow flag when a new gesture
            // starts; at zoom 1 it is released so the pager can turn pages.
            parentView.requestDisallowInterceptTouchEvent(pinching || zoomState.getmZoom() > 1f);
        }
        // Consuming the down event is what makes the later move events reach this listener.
        return true;
    }

    /**
     * Uses only pointers 0 and 1, so with three fingers the third is ignored.
     */
    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private static float clamp(float pan) {
        return Math.max(0f, Math.min(1f, pan));
    }
}
