package buka.tv.utils;

/**
 * Log call under a short name, handed on to LogUtil.
 */
public class j {

    public static void a(String msg) {
        LogUtil.log(msg);
    }
}
