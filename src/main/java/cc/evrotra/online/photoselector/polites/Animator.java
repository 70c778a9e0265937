/*
 * Background thread that drives one Animation at a time against a GestureImageView. While active,
 * it calls update with the milliseconds since the previous step, asks the view to redraw, then
 * waits up to 32 ms per try for the draw to finish. play or activate wakes the thread, cancel
 * stops the current animation after its step, and finish ends the loop.
 */
package cc.evrotra.online.photoselector.polites;

public class Animator extends Thread {

    private volatile Animation animation;
    private GestureImageView view;
    private volatile boolean running = false;
    private volatile boolean active = false;
    private volatile long lastTime = -1;

    public Animator(GestureImageView view, String name) {
        super(name);
        this.view = view;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            while (active && animation != null) {
                long now = System.currentTimeMillis();
                // The animation's own return value decides whether another step runs; lastTime is
                // set by activate, so the first step's elapsed time is measured from then.
                active = animation.update(view, now - lastTime);
                view.redraw();
                lastTime = now;
                while (active) {
                    try {
                        if (view.waitForDraw(32)) {
                            break;
                        }

                    } catch (InterruptedException e) {
                        active = false;
                    }
                }

            }
            synchronized(this) {
                if(running && !(active && animation != null)) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }
            }
        }
    }

    public synchronized void finish(){
        running = false;
        active = false;
        notifyAll();
    }

    public void play(Animation animation) {
        if(active) {
            cancel();
        }
        this.animation = animation;
        activate();
    }

    public synchronized void activate() {
        lastTime = System.currentTimeMillis();
        active = true;
        notifyAll();
    }

    public void cancel(){
        active = false;
    }

}
