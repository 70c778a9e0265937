/*
 * Shows a short toast with the given text when run, which lets it be handed to code that expects a
 * Runnable.
 */
package cc.evrotra.online.utils;

import android.app.Activity;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    final Activity activity;
    final String text;

    ShowToastRunnable(Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        // Toasts have to be shown from a thread with a Looper, normally the activity's main
        // thread.
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
