/*
 * Reads JSON response strings that carry a status under "Code" or "errorcode" and a payload under
 * "Data", using org.json. getCode and isSuccessStr classify a response. The get* helpers parse the
 * whole string or pull out Data, and they return null, printing the stack trace, when parsing or
 * the lookup fails.
 */
package tv.buka.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils {
    public static boolean isSuccessStr(String result) {
        // Success means getCode returned 0. That includes a JSON array or an object with neither
        // status key.
        return getCode(result) == 0;
    }

    /**
     * {"Code":3} gives 3. {"errorcode":5} gives 5, because Code is checked first. "[1]" and {}
     * give 0. A null input gives -1. Text that is not a JSON object, or a status that is not an
     * int, gives -100.
     */
    public static int getCode(String result) {
        int code = 0;
        if (result == null) {
            code = -1;
        } else if (!result.startsWith("[")) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Code") || jsonObject.has("errorcode")) {
                    if (jsonObject.has("Code")) {
                        code = jsonObject.getInt("Code");
                    } else if (jsonObject.has("errorcode")) {
                        code = jsonObject.getInt("errorcode");
                    }
                }
            } catch (JSONException e) {
                code = -100;
                e.printStackTrace();
            }
        }

        return code;
    }

    /**
     * Returns Data's value as a string, so a nested object comes back as its JSON text. Returns
     * null if Data is absent or the text is not a JSON object.
     */
    public static String getData(String result) {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Data")) {
                data = jsonObject.getString("Data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns null when the text is not an object, or when Data is missing or is not an object.
     */
    public static JSONObject getJSONObjectData(String result) {
        JSONObject jsonObject = null;
        try {
            JSONObject json = new JSONObject(result);
            jsonObject = json.getJSONObject("Data");
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Parses the whole response as a top-level array. Any JSONException gives null.
     */
    public static JSONArray getJSONArray(String result) {
        JSONArray jasonArray;
        try {
            jasonArray = new JSONArray(result);
        } catch (JSONException e) {
            jasonArray = null;
            e.printStackTrace();
        }
        return jasonArray;
    }

    /**
     * Returns null when the text is not an object, or when Data is missing or is not an array.
     */
    public static JSONArray getJSONArrayData(String result) {
        JSONArray jasonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            jasonArray = jsonObject.getJSONArray("Data");
        } catch (JSONException e) {
            jasonArray = null;
            e.printStackTrace();
        }
        return jasonArray;
    }
}
