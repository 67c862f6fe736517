package com.meituan.msc.jse.bridge;

import android.os.Bundle;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between Java objects, JSON text, org.json values and Bundles.
 */
public class ConversionUtil {
    private static volatile Gson sGson;

    public static Gson getGson() {
        if (sGson == null) {
            synchronized (ConversionUtil.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }

    public static String toJsonString(Object object) {
        return getGson().toJson(object);
    }

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    /**
     * Nested JSONObjects become maps and JSONArrays become lists; JSON null becomes null.
     */
    public static Map<String, Object> convertJSONToMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJsonValue(object.opt(key)));
        }
        return map;
    }

    private static List<Object> convertJSONToList(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJsonValue(array.opt(i)));
        }
        return list;
    }

    private static Object fromJsonValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return convertJSONToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return convertJSONToList((JSONArray) value);
        }
        return value;
    }

    /**
     * Each extra becomes a member of the object; nested Bundles become nested objects.
     */
    public static JSONObject fromBundle(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle == null) {
            return object;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                if (value instanceof Bundle) {
                    object.put(key, fromBundle((Bundle) value));
                } else {
                    object.put(key, value == null ? JSONObject.NULL : JSONObject.wrap(value));
                }
            } catch (JSONException e) {
                // a value JSON can't hold (NaN, infinity) is left out
            }
        }
        return object;
    }
}
