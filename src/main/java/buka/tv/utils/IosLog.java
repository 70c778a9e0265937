package buka.tv.utils;

/**
 * Short on-screen tip for room events.
 */
public class IosLog {

    public static void log(String msg) {
        ToastUtil.show(msg);
    }

    public static void show(String msg) {
        ToastUtil.show(msg);
    }
}
