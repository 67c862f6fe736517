/*
 * Mostly forwards to JsonUtils for Gson and bridge conversions. fromBundle builds a JSONObject
 * from an Android Bundle, recursing into nested bundles.
 */
package com.meituan.android.mrn.utils;

import android.os.Bundle;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Turns bridge arrays and maps, bundles and beans into plain Java values or JSON.
 */
public class ArrayConverter {

    public static String toJson(Object value) {
        return JsonUtils.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JsonUtils.fromJson(json, type);
    }

    public static List<Object> toList(ReadableArray array) {
        return JsonUtils.toList(array);
    }

    public static Map<String, Object> toMap(ReadableMap map) {
        return JsonUtils.toMap(map);
    }

    public static Object[] toArray(ReadableArray array) {
        // toList gives an empty list for null, so a null array gives an empty Object[].
        return toList(array).toArray();
    }

    /**
     * The bundle's entries as a JSON object; nested bundles become nested objects.
     */
    public static JSONObject fromBundle(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle == null) {
            return object;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                // wrap converts maps, collections, arrays and primitives. It returns null for a
                // value it cannot wrap, and put with null removes the key, so such entries are
                // left out.
                object.put(key, value instanceof Bundle ? fromBundle((Bundle) value) : JSONObject.wrap(value));
            } catch (Exception e) {
                // An entry that fails, such as a NaN double, is logged and skipped; the remaining
                // keys are still copied.
                ExceptionUtils.logException("[ArrayConverter@fromBundle]", e);
            }
        }
        return object;
    }
}
