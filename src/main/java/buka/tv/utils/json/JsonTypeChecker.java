/*
 * Classifies text by the first JSON value a JSONTokener reads; any text after that value is not
 * checked.
 */
package buka.tv.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tells a JSON object from an array; anything else, null included, is an error.
 */
public class JsonTypeChecker {

    public static JSON_TYPE checkType(String json) {
        if (json == null) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
        try {
            // For example "{\"a\":1}" gives OBJECT and "[1]" gives ARRAY, while "42" falls through
            // to ERROR because it parses to another type; malformed text throws and also ends as
            // ERROR.
            Object value = new JSONTokener(json).nextValue();
            if (value instanceof JSONObject) {
                return JSON_TYPE.JSON_TYPE_OBJECT;
            } else if (value instanceof JSONArray) {
                return JSON_TYPE.JSON_TYPE_ARRAY;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSON_TYPE.JSON_TYPE_ERROR;
    }

    public static JSON_TYPE getJsonType(String json) {
        // Alias of checkType.
        return checkType(json);
    }
}
