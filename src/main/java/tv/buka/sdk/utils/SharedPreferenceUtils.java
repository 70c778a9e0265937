/*
 * Static wrappers over one private preferences file named bukasdk, used to check, read and write
 * string values by key; each call opens it through the given Context.
 */
package tv.buka.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("bukasdk", Context.MODE_PRIVATE);
    }

    public static boolean hasString(String key, Context context) {
        return preferences(context).contains(key);
    }

    public static String getStringForKey(String key, Context context) {
        // Returns null when the key is absent.
        return preferences(context).getString(key, null);
    }

    public static void setString(String key, String value, Context context) {
        // apply() writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        preferences(context).edit().putString(key, value).apply();
    }
}
