/*
 * Passes the colour and dark flag unchanged to the StatusBarUtil in
 * cc.evrotra.live.file.utils.statusbar.
 */
package com.netease.nim.uikit.statusbar;

import android.app.Activity;

/**
 * 状态栏颜色（不透明）
 */
public class StatusBarUtil {

    /**
     * @param dark true：深色状态栏，用浅色图标 false：浅色状态栏，用深色图标
     */
    public static void setColorNoTranslucent(Activity activity, int color, boolean dark) {
        // Fully qualified because that class has the same simple name as this one.
        cc.evrotra.live.file.utils.statusbar.StatusBarUtil.setColor(activity, color, dark);
    }
}
