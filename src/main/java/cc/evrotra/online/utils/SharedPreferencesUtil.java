/*
 * A lazily created singleton over the private "config" preferences file, opened with
 * OnlineApp.myApp as its context; each put writes synchronously through commit().
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cc.evrotra.online.OnlineApp;

/**
 * 存取 config 里的内容，单例
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtil(OnlineApp.myApp);
        }
        return instance;
    }

    public void editPutString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public String spGetString(String key) {
        // A missing key reads as an empty string here and as false in spGetBoolean, the same as a
        // stored empty or false value.
        return sp.getString(key, "");
    }

    public void editPutBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public boolean spGetBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
