package cc.evrotra.online.photoselector.polites;

/**
 * Callbacks reporting a GestureImageView's position, scale and touch points.
 */
public interface GestureImageViewListener {

    /**
     * On move event listener
     *
     * @param x x
     * @param y y
     */
    void onPosition(float x, float y);

    /**
     * On scale event listener
     *
     * @param scale Size
     */
    void onScale(float scale);

    /**
     * On Touch
     *
     * @param x x
     * @param y y
     */
    void onTouch(float x, float y);
}
