package cc.evrotra.online.view;

import java.util.Observable;

/**
 * Zoom and pan of an ImageZoomView. Pan is the point of the picture shown at the view's centre,
 * as a fraction of its width and height (0.5 is the middle).
 */
public class ImageZoomState extends Observable {

    private float mZoom = 1f;
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;

    public float getmZoom() {
        return mZoom;
    }

    public void setmZoom(float zoom) {
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    public float getmPanX() {
        return mPanX;
    }

    public void setmPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public float getmPanY() {
        return mPanY;
    }

    public void setmPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }
}
