/*
 * Receives each fling step's displacement and the end of a fling.
 */
package cc.evrotra.online.photoselector.polites;

public interface FlingAnimationListener {
    void onComplete();
    void onMove(float dx, float dy);
}
