/*
 * Hands each request a new, empty, mutable HashMap, so callers never share one parameter map.
 */
package android.upedu.netutil.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数Map
 */
public class BaseParamsMapUtil {

    public static Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        return paramsMap;
    }
}
