/*
 * Reads one typed value out of a JSON object given as text, returning a caller-supplied default
 * when the input is null or empty, cannot be parsed, lacks the key, or holds a value that cannot
 * be converted. The String-taking getValue parses the text and hands the JSONObject to the
 * object-taking getValue, which picks the JSONObject getter by the TYP_ code. Each call parses the
 * whole text again.
 */
package com.meituan.banma.jarvis.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static int getInt(String obj, String key, int defaultString) {
        Object result = getValue(obj, key, defaultString, TYP_INT);
        // The int default is boxed to Integer when passed in, and JSONObject.getInt also yields an
        // Integer after boxing, so this unboxing sees an Integer on every path.
        return ((Integer) result).intValue();
    }

    public static String getString(String obj, String key) {
        // A missing key, unparsable text or null input all give an empty string.
        return getString(obj, key, "");
    }

    public static String getString(String obj, String key, String defaultString) {
        return getValue(obj, key, defaultString, TYP_STRING);
    }

    private static final byte TYP_BOOL = 0;

    private static final byte TYP_INT = 1;

    private static final byte TYP_LONG = 2;

    private static final byte TYP_DOUBLE = 3;

    private static final byte TYP_STRING = 4;

    private static final byte TYP_JSON_OBJ = 5;

    private static final byte TYP_JSON_ARR = 6;

    private static <T> T getValue(JSONObject obj, String key, final T defaultValue, byte type) {
        final T def = defaultValue;
        if (obj == null || key == null || key.length() == 0) {
            return def;
        }
        Object result;
        try {
            if (type == TYP_BOOL) {
                result = obj.getBoolean(key);
            } else if (type == TYP_INT) {
                result = obj.getInt(key);
            } else if (type == TYP_LONG) {
                result = obj.getLong(key);
            } else if (type == TYP_DOUBLE) {
                result = obj.getDouble(key);
            } else if (type == TYP_STRING) {
                result = obj.getString(key);
            } else if (type == TYP_JSON_OBJ) {
                result = obj.getJSONObject(key);
            } else if (type == TYP_JSON_ARR) {
                result = obj.getJSONArray(key);
            } else {
                // An unknown type code returns the default without reading the object.
                return def;
            }
            return (T) result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    private static <T> T getValue(String json, String key, final T defaultValue, byte type) {
        final T def = defaultValue;
        if (json == null || json.length() == 0 || key == null || key.length() == 0) {
            return def;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return getValue(obj, key, defaultValue, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }
}
