/*
 * Waits two seconds off the main thread and then clears a container's child views on the
 * activity's UI thread, using the runnable that follows.
 */
package cc.evrotra.online.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

final class RemoveViewsDelayTask implements Runnable {
    /**
     * Must be an Activity, because run casts it in order to reach runOnUiThread.
     */
    final Context context;
    final LinearLayout container;

    RemoveViewsDelayTask(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void run() {
        try {
            // This blocks the calling thread, so the task has to run on a background thread, not
            // the UI thread.
            Thread.sleep(2000);
            ((Activity) context).runOnUiThread(new RemoveViewsRunnable(
                    RemoveViewsDelayTask.this));
        } catch (InterruptedException e) {
            // If interrupted, the views are never removed.
            e.printStackTrace();
        }
    }
}
