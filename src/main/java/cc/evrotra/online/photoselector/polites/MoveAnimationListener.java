/*
 * Callback receiving a displacement in x and y for a move.
 */
package cc.evrotra.online.photoselector.polites;

public interface MoveAnimationListener {

    void onMove(float dx, float dy);
}
