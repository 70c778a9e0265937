/*
 * Paints the status bar in the titlebg colour and asks for light icons by passing dark as true.
 */
package cc.evrotra.live.file.utils.statusbar;

import android.app.Activity;

import cc.evrotra.live.file.R;

/**
 * 状态栏与标题栏同色，用浅色图标
 */
public class TitleBarStatusBar {

    public static void setTitleBarColor(Activity activity) {
        StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.titlebg), true);
    }
}
