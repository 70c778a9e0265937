/*
 * Static helpers for HTTP requests: dropping null parameters, building a URL-encoded query string,
 * checking connectivity and showing short toasts.
 */
package android.upedu.netutil.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求工具
 */
public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 去掉值为null的参数
     */
    public static Map<String, String> checkRequestMap(Map<String, String> map) {
        // Always returns a new map, empty for null input, so the caller's map is left unchanged;
        // for example {a=1, b=null} gives {a=1}.
        Map<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * 参数拼接为 k=v&k2=v2
     */
    public static String getParamsString(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // The separator goes before every pair but the first. For example {a=1, b=x y}
                // gives "a=1&b=x+y", with pairs in the map's iteration order, which a HashMap does
                // not fix. Only values are encoded; keys are appended as they are.
                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(entry.getKey()).append("=").append(encode(entry.getValue()));
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // A null value becomes an empty value, giving "k=". URLEncoder turns spaces into "+".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static boolean hasConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showMsg(Context context, String msg) {
        // A null context or blank text shows nothing.
        if (context != null && !isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
