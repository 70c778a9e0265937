/*
 * Fling motion that, at each step, turns the current velocity in pixels per second into a
 * displacement passed to the listener, then damps the velocity by the factor.
 */
package cc.evrotra.online.photoselector.polites;

public class FlingAnimation implements Animation {

    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long elapsedTime) {

        float dx = (elapsedTime / 1000f) * velocityX;
        float dy = (elapsedTime / 1000f) * velocityY;

        velocityX *= factor;
        velocityY *= factor;

        // Both axes must stay above the threshold; e.g. velocity 20 in x and 5 in y damps to 19
        // and 4.75, ending the fling at once, and onComplete follows that step's onMove.
        boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(dx, dy);
            if (!active) {
                listener.onComplete();
            }
        }

        return active;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener){
        this.listener = listener;
    }
}
