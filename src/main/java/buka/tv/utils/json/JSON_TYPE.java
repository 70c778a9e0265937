package buka.tv.utils.json;

/**
 * Kind of a JSON text.
 */
public enum JSON_TYPE {
    JSON_TYPE_OBJECT,
    JSON_TYPE_ARRAY,
    JSON_TYPE_ERROR
}
