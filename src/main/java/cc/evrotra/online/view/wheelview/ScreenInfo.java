/*
 * Gives the activity's screen height through ScreenUtil, looked up on each call.
 */
package cc.evrotra.online.view.wheelview;

import android.app.Activity;

import cc.evrotra.online.utils.ScreenUtil;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    public int getHeight() {
        return ScreenUtil.getInstance(activity).getScreenHeight();
    }
}
