package buka.tv.utils;

/**
 * Debug logging of any value, handed on to LogUtil.
 */
public class DebugLog {

    public static void log(String tag, Object msg) {
        LogUtil.debug(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }
}
