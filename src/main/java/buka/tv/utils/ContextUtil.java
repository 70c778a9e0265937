package buka.tv.utils;

import android.content.Context;

/**
 * Same context as AppUtil.
 */
public class ContextUtil {

    public static Context getContext() {
        return AppUtil.getContext();
    }
}
