/*
 * Static typed reads and writes on the "buka_user" shared preferences file. The file is looked up
 * again on each call through AppUtil's context. Writes use apply, so they return before reaching
 * disk, but reads see them at once.
 */
package buka.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the room login, kept apart from the app's own.
 */
public class PrefUtil {

    /**
     * Needs App.init to have run; otherwise getContext returns null.
     */
    private static SharedPreferences getPref() {
        return AppUtil.getContext().getSharedPreferences("buka_user", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPref().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }
}
