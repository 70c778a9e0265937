/*
 * Wraps one shared Gson instance. toJson writes any object, and both fromJson forms return null
 * for null text instead of passing it to Gson. parseObject is the class-based fromJson.
 */
package buka.tv.utils.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions; a null text gives null.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    /**
     * The Type form serves generic targets, such as a list of beans, which a Class cannot
     * describe.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
