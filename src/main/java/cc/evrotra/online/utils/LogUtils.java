package cc.evrotra.online.utils;

import android.util.Log;

/**
 * 根据配置来控制log的打印的工具类
 *
 */
public class LogUtils {

	private static final int TOAST = 0;
	private static final int ERROR = 1;
	private static final int WARN = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 4;
	private static final int VERBOSE = 5;
	/**
	 * A call prints only when LOG_LEVEL exceeds that call's own level, so a higher LOG_LEVEL
	 * prints more. With the default DEFEAT (6), v, d, i, w and e all print but logMarker does not.
	 * A value of 1 or lower silences everything.
	 */
	private static final int DEFEAT = 6;
	private static final int STRICTMODE = 7;

	/**
	 * Log.v 输出，LOG_LEVEL 大于 VERBOSE 时打印
	 */
	public static void v(String tag, String content) {
		if (LOG_LEVEL > VERBOSE) {
			Log.v(tag == null ? TAG : tag, content);
		}
	}

	/**
	 * 使用默认Tag的 Log.v 输出，LOG_LEVEL 大于 VERBOSE 时打印
	 */
	public static void d(String content) {
		// This writes at verbose priority and uses the VERBOSE threshold, the same as v.
		if (LOG_LEVEL > VERBOSE) {
			Log.v(TAG, content);
		}
	}

	/**
	 * Log.d 输出，LOG_LEVEL 大于 DEBUG 时打印
	 */
	public static void d(String tag, String content) {
		if (LOG_LEVEL > DEBUG) {
			Log.d(tag == null ? TAG : tag, content);
		}
	}

	/**
	 * Log.i 输出，LOG_LEVEL 大于 INFO 时打印
	 */
	public static void i(String tag, String content) {
		if (LOG_LEVEL > INFO) {
			Log.i(tag == null ? TAG : tag, content);
		}

	}

	/**
	 * Log.w 输出，LOG_LEVEL 大于 WARN 时打印
	 */
	public static void w(String tag, String content) {
		if (LOG_LEVEL > WARN) {
			Log.w(tag == null ? TAG : tag, content);
		}
	}

	/**
	 * Log.e 输出，LOG_LEVEL 大于 ERROR 时打印
	 */
	public static void e(String tag, String content) {
		if (LOG_LEVEL > ERROR) {
			Log.e(tag == null ? TAG : tag, content);
		}

	}

	public static void logMarker() {
		if (LOG_LEVEL > DEFEAT) {
			Log.d(TAG, "--------log打印了---------");
		}
	}
	/********************* log设置 *********************/
	public static String TAG = "htjx_SDK:"; // 默认的Tag，不要随意更改
	public static int LOG_LEVEL = DEFEAT; // 此属性用来打印日志
}
