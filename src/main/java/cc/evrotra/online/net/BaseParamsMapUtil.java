/*
 * Gives each request a new, empty, mutable HashMap for the caller to add its own parameters to.
 */
package cc.evrotra.online.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数的公共部分
 */
public class BaseParamsMapUtil {

    public static Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        return paramsMap;
    }
}
