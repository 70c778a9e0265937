/*
 * Supplies fresh, empty HashMaps for request parameters; each call builds a new map, so callers
 * can fill one and hand it to a request without sharing state.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 封装JSONBean Map,RequestVo
 */
class XzbBaseParamsMapUtil {

    public static Map<String, String> getParamsMap() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        return paramsMap;
    }

    public static Map<String, Integer> getIntParamsMap() {
        Map<String, Integer> paramsMap = new HashMap<String, Integer>();
        return paramsMap;
    }

    public static Map<String, String> submitCheatCid(String cid, String remid) {
        Map<String, String> paramsMap = getParamsMap();

        return paramsMap;
    }
}
