/*
 * Static access to the context set by App.init. getString and dp2px need init to have run, since
 * getContext returns null before that.
 */
package buka.tv.utils;

import android.content.Context;
import android.os.Looper;

import buka.tv.App;
import cc.evrotra.online.utils.CommonUtil;

/**
 * Application context and small helpers around it.
 */
public class AppUtil {

    public static Context getContext() {
        return App.getInstance();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static boolean isMainThread() {
        // True only on the main thread. A thread without a Looper gets null, which never equals
        // the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int dp2px(int dp) {
        return CommonUtil.dip2px(getContext(), dp);
    }
}
