package com.meituan.msc.jse.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Makes the maps and arrays native code passes to JS, and the argument lists of JS calls.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new MSCWritableMap();
    }

    public static WritableArray createArray() {
        return new MSCWritableArray();
    }

    /**
     * Each argument becomes a JSON value: maps and arrays (native or java.util) become
     * JSONObject/JSONArray, null becomes JSONObject.NULL, and other values are kept.
     */
    public static JSONArray getJSArgs(Object[] args) {
        JSONArray result = new JSONArray();
        for (Object arg : args) {
            result.put(toJson(arg, false));
        }
        return result;
    }

    /**
     * Like getJSArgs, but a ReadableMap or ReadableArray argument is kept as the native object.
     */
    public static JSONArray getJSArgsContainNativeMap(Object[] args) {
        JSONArray result = new JSONArray();
        for (Object arg : args) {
            result.put(toJson(arg, true));
        }
        return result;
    }

    private static Object toJson(Object value, boolean keepNative) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof ReadableMap || value instanceof ReadableArray) {
            return keepNative ? value : MSCWritableMap.toJson(value);
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value);
        }
        return value;
    }
}
