/*
 * Reads the display width and height once, when the first instance is created, into a static
 * DisplayMetrics. Later calls reuse that instance, so the context passed then is ignored and the
 * values are not re-read, for example after a rotation.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
	private static ScreenUtil instance;
	private static DisplayMetrics mMetrics = new DisplayMetrics();
	private Context context;

	/**
	 * The first caller's context is kept for the life of the instance.
	 */
	public static ScreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtil(context);
		}
		return instance;
	}

	private ScreenUtil(Context context) {
		this.context = context;
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(mMetrics);
	}
	
	public int getScreenHeight() {
		return mMetrics.heightPixels;
	}

	// 获取屏幕宽度
	public int getScreenWidth() {
		return mMetrics.widthPixels;
	}
}
