package cc.evrotra.online.photoselector.polites;

/**
 * Animator steps this on its own thread; elapsedTime is in milliseconds.
 */
public interface Animation {

    /**
     * Update the view in some way. Return true to continue animating or false
     * to stop.
     *
     * @param view the view to update
     * @param elapsedTime the time elapsed since the last update.
     * @return true to continue, false to finish.
     */
    boolean update(GestureImageView view, long elapsedTime);
}
