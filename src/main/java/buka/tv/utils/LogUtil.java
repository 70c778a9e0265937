/*
 * Static logging calls that all forward to LogUtils with a tag; the one-argument forms use the
 * fixed tag "buka". Several names are aliases of each other: i, info, log and logEvent log at info
 * level; d, debug and logDebug at debug level; e and error at error level.
 */
package buka.tv.utils;

import android.util.Log;

import cc.evrotra.online.utils.LogUtils;

/**
 * Logging of the live classroom, handed on to the app's LogUtils.
 */
public class LogUtil {

    private static final String TAG = "buka";

    public static void i(String msg) {
        LogUtils.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    /**
     * Throwable overloads log the full stack trace text from Log.getStackTraceString, not just the
     * message.
     */
    public static void i(String tag, Throwable e) {
        LogUtils.i(tag, Log.getStackTraceString(e));
    }

    public static void d(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void debug(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void debug(String tag, Throwable e) {
        LogUtils.d(tag, Log.getStackTraceString(e));
    }

    public static void info(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        LogUtils.e(tag, Log.getStackTraceString(e));
    }

    public static void log(String msg) {
        LogUtils.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void logEvent(String tag, String msg) {
        LogUtils.i(tag, msg);
    }
}
