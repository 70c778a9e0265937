/*
 * Removes every child view from the delay task's container, and has to run on the UI thread.
 */
package cc.evrotra.online.utils;

class RemoveViewsRunnable implements Runnable {
    final RemoveViewsDelayTask outer;

    RemoveViewsRunnable(RemoveViewsDelayTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.container.removeAllViews();
    }
}
