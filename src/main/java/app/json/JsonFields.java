package app.json;

import org.json.JSONObject;

/** Reads optional fields of the page's JSON. */
public final class JsonFields {
    private JsonFields() {
    }

    /** The number under key, or null when it is missing or not a number. */
    public static Double optDouble(String key, JSONObject object) {
        Object value = object.opt(key);
        return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
    }

    /** The string under key, or "" when it is missing, null or not a string. */
    public static String optString(String key, JSONObject object) {
        Object value = object.opt(key);
        return value instanceof String ? (String) value : "";
    }
}
