/*
 * Two recursive pairs do the conversion. parse, toMap, toList and fromJson turn nested JSONObject
 * and JSONArray values into HashMap and ArrayList, with JSONObject.NULL becoming null. toJson and
 * toJsonValue go the other way, with null becoming JSONObject.NULL. Nothing is shared between
 * calls.
 */
package com.meituan.msc.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Conversions between org.json values and Java maps, lists and arrays.
 */
public class JsonArrays {

    /**
     * A JSON object text as a map; null or text that is not a JSON object gives null.
     */
    public static Map<String, Object> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            // The JSONObject constructor throws JSONException for any text that is not an object,
            // such as "[1]", so that text gives null.
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // optString turns each element into text, so the number 1 becomes "1".
            result[i] = array.optString(i);
        }
        return result;
    }

    public static Map<String, Object> toMap(JSONObject object) {
        // A HashMap is used, so the key order of the JSON object is not kept.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.opt(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.opt(i)));
        }
        return list;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSON null becomes Java null, so the key stays in the map with a null value.
        return value == JSONObject.NULL ? null : value;
    }

    public static JSONObject toJson(Map<String, ?> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object;
        }
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                // Nested maps go through toJson themselves, so a NaN deep inside drops only that
                // inner key, not the outer entry.
                object.put(entry.getKey(), toJsonValue(entry.getValue()));
            } catch (JSONException ignore) {
                // a NaN or infinite number has no JSON form; the key is left out
            }
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Object toJsonValue(Object value) {
        if (value == null) {
            // Putting a Java null into a JSONObject removes the key, so JSONObject.NULL is used to
            // keep the key with a JSON null value.
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            return toJson((Map<String, ?>) value);
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Only object arrays match here; a primitive array such as int[] fails the Object[] test
        // and is returned unchanged below.
        if (value.getClass().isArray() && value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
