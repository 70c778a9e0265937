package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which reports page visits to its servers. It only keeps
 * the name of the page last resumed.
 */
public class MobclickAgent {
    public static String resumed;

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumed = null;
    }
}
