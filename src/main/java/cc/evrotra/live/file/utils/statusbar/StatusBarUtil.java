/*
 * Sets the status bar colour and whether its icons are dark; each step runs only on the platform
 * versions that support it.
 */
package cc.evrotra.live.file.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色和图标深浅
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     * @param dark true：深色状态栏，用浅色图标 false：浅色状态栏，用深色图标
     */
    public static void setColor(Activity activity, int color, boolean dark) {
        // Before Lollipop the colour is skipped and only the icon mode below is attempted, and
        // that step in turn needs Marshmallow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor takes effect only when the translucent flag is cleared and the
            // system bar background flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
        // The icon mode is the inverse of dark: a dark bar gets light icons.
        setLightMode(activity, !dark);
    }

    /**
     * @param light true：浅色状态栏，用深色图标
     */
    public static void setLightMode(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Starts from the current flags and toggles only the light status bar bit, so other
            // system UI flags are kept.
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
