/*
 * Each toast is posted to a Handler on the main looper, so show can be called from any thread. The
 * text appears, using the app context, on a later turn of the main loop and never inline.
 */
package buka.tv.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread; the protocols call it off the main thread.
 */
public class ToastUtil {

    /**
     * Created once at class load and bound to the main looper, whichever thread loads the class.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        showShort(text);
    }

    public static void show(int resId) {
        show(AppUtil.getString(resId));
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showError(Throwable throwable) {
        // A throwable with no message passes a null text on.
        show(throwable.getMessage());
    }

    private static void show(final String text, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtil.getContext(), text, duration).show();
            }
        });
    }
}
