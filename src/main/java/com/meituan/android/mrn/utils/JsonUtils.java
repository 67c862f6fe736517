/*
 * Converts between Java objects, bridge ReadableMap/ReadableArray, org.json and bridge
 * WritableMap/WritableArray. Gson handles bean JSON through one shared instance. toWritableMap and
 * toWritableArray walk the JSON recursively, each calling the other for nested objects and arrays,
 * and map each JSON value type to the matching bridge put or push.
 */
package com.meituan.android.mrn.utils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between bridge maps and arrays, JSON and Java objects.
 */
public class JsonUtils {
    /**
     * Gson is thread-safe, so a single static instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // Gson returns null for a null json string.
        return GSON.fromJson(json, type);
    }

    /**
     * Null for a null map.
     */
    public static Map<String, Object> toMap(ReadableMap map) {
        return map == null ? null : map.toHashMap();
    }

    /**
     * Empty for a null array.
     */
    public static List<Object> toList(ReadableArray array) {
        return array == null ? new ArrayList<Object>() : array.toArrayList();
    }

    public static String toJsonString(ReadableMap map) {
        // The map is built with toHashMap and then serialised by org.json; a null map gives null
        // rather than "null".
        return map == null ? null : new JSONObject(map.toHashMap()).toString();
    }

    /**
     * Null for a null object.
     */
    public static WritableMap toWritableMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            // NULL is checked first; otherwise it would fall through to the last branch and be
            // stored as the string "null".
            if (value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Every number becomes a double, for example 7 becomes 7.0. A long above 2^53
                // loses precision: 9007199254740993 becomes 9007199254740992.
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                // Any remaining value, mostly strings, is stored as its text.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Expects a non-null array; unlike toWritableMap, there is no null check here.
     */
    public static WritableArray toWritableArray(JSONArray json) throws JSONException {
        WritableArray array = Arguments.createArray();
        // Items are pushed in index order, so the array keeps its order.
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof JSONObject) {
                array.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }
}
