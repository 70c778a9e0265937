/*
 * Callback for zoom steps with a scale and point, then completion.
 */
package cc.evrotra.online.photoselector.polites;

public interface ZoomAnimationListener {

    void onZoom(float scale, float x, float y);

    void onComplete();
}
