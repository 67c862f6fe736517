/*
 * Parses JSON text into Gson trees and reads values from either Gson or org.json trees by
 * slash-separated paths. getByPath walks one segment at a time, recursing into each value it
 * finds. Every typed getter builds on it, converting the raw value or falling back to null or a
 * default. Parse failures and missing or unreachable path steps give null rather than exceptions.
 */
package com.sankuai.android.share.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static final Gson gson = new Gson();
    private static final Object lock = new Object();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static JsonObject parseJsonObject(String json) {
        // Null, empty or malformed text gives null, and so does text whose root is not an object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static JsonArray parseJsonArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // As in parseJsonObject, a non-array root throws inside the try and is reported as
            // null.
            return new JsonParser().parse(json).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    // Resolves a '/'-separated path of object keys and array indexes.
    public static Object getByPath(Object json, String path) {
        if (json == null || path == null) {
            return null;
        }
        // "a/0/b" splits into key "a" and remaining path "0/b"; a path with no '/' is used whole
        // as the last step.
        int slash = path.indexOf('/');
        String restPath = slash >= 0 ? path.substring(slash + 1) : null;
        if (slash >= 0) {
            path = path.substring(0, slash);
        }
        Object value = null;
        try {
            if (json instanceof JSONObject) {
                if (((JSONObject) json).has(path)) {
                    value = ((JSONObject) json).get(path);
                }
            } else if (json instanceof JsonObject) {
                if (((JsonObject) json).has(path)) {
                    value = ((JsonObject) json).get(path);
                }
            } else if (json instanceof JSONArray) {
                // A non-numeric segment or an index outside the array throws, and the exception is
                // swallowed below, which leaves value null.
                value = ((JSONArray) json).get(Integer.parseInt(path));
            } else if (json instanceof JsonArray) {
                value = ((JsonArray) json).get(Integer.parseInt(path));
            }
        } catch (Exception e) {
        }
        // Recursion stops at the first missing step. For "a/0/b" on {"a":[{"b":1}]} it looks up
        // "a", then index 0, then "b", and returns 1.
        return (value == null || restPath == null) ? value : getByPath(value, restPath);
    }

    public static String getString(Object json, String path) {
        Object byPath = getByPath(json, path);
        if (byPath == null) {
            return null;
        }
        if (byPath instanceof String) {
            return (String) byPath;
        }
        if (byPath instanceof JsonPrimitive) {
            return ((JsonPrimitive) byPath).getAsString();
        }
        // Explicit JSON nulls from either library read as null rather than as the text "null".
        if (byPath instanceof JsonNull || JSONObject.NULL.equals(byPath)) {
            return null;
        }
        // Other values, such as org.json numbers or nested objects and arrays, go through
        // String.valueOf, so containers come back as their JSON text.
        return String.valueOf(byPath);
    }

    public static boolean getBoolean(Object json, String path, boolean defaultValue) {
        Object byPath = getByPath(json, path);
        if (byPath == null) {
            return defaultValue;
        }
        if (byPath instanceof Boolean) {
            return ((Boolean) byPath).booleanValue();
        }
        if (byPath instanceof String) {
            String text = (String) byPath;
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
            // Any other text is true unless it is "0" or empty, so "yes" gives true.
            return !(text.equalsIgnoreCase("0") || text.length() == 0);
        } else if (byPath instanceof Number) {
            // Numbers are truncated first, so 0.5 gives false and 2 gives true.
            return ((Number) byPath).intValue() != 0;
        } else {
            // Objects, arrays and JSON nulls cannot be read as booleans, so they give the default.
            if (!(byPath instanceof JsonPrimitive)) {
                return defaultValue;
            }
            try {
                return ((JsonPrimitive) byPath).getAsBoolean();
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    public static JsonObject getJsonObject(Object json, String path) {
        Object byPath = getByPath(json, path);
        if (byPath instanceof JsonObject) {
            return (JsonObject) byPath;
        }
        return null;
    }

    public static JsonArray getJsonArray(Object json, String path) {
        Object byPath = getByPath(json, path);
        if (byPath instanceof JsonArray) {
            return (JsonArray) byPath;
        }
        return null;
    }
}
