/*
 * Keeps string values in the "buka_cache" shared preferences file. get and getAsString are the
 * same read, and put writes asynchronously with apply.
 */
package buka.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text cache of server replies, keyed by name.
 */
public class CacheManager {

    private final SharedPreferences pref;

    private CacheManager(Context context) {
        pref = context.getSharedPreferences("buka_cache", Context.MODE_PRIVATE);
    }

    public static CacheManager getInstance(Context context) {
        // Each call builds a new wrapper, but all wrappers read the same named preferences file,
        // so a value put through one is seen by the others.
        return new CacheManager(context);
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    public void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * Null when nothing was stored under the key.
     */
    public String get(String key) {
        return pref.getString(key, null);
    }

    public String getAsString(String key) {
        return get(key);
    }
}
