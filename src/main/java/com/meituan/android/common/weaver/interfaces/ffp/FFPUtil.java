/*
 * Static helpers for first-screen code: timestamps, object identity strings, view visibility
 * checks and conversion of JSON into plain maps and lists.
 */
package com.meituan.android.common.weaver.interfaces.ffp;

import android.support.annotation.Nullable;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FFPUtil {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Builds a new formatter on each call, so no formatter instance is shared between threads. It
     * prints only the time of day in the default time zone.
     */
    public static String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(timestamp));
    }

    /**
     * Identity of an object within this process, e.g. "com.example.MainActivity@1b2c3d".
     */
    public static String idOfObj(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Checks the view alone, not its ancestors.
     */
    public static boolean eyeable(@Nullable View view) {
        return eyeable(view, false);
    }

    /**
     * A view can be seen when it is visible, not fully transparent and has a size; with
     * checkShown its ancestors must be visible and attached too.
     */
    public static boolean eyeable(@Nullable View view, boolean checkShown) {
        if (view == null) {
            return false;
        }
        // An alpha at or below zero counts as hidden even when visibility is VISIBLE.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() <= 0f) {
            return false;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        // isShown also requires every ancestor to be visible and the view to be attached to a
        // window.
        return !checkShown || view.isShown();
    }

    /**
     * Converts recursively: nested objects become maps and arrays become lists. Null input gives
     * null, and an empty object gives an empty map.
     */
    @Nullable
    public static Map<String, Object> json2Map(@Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(jsonObject.opt(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            return json2Map((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        // The JSON null sentinel becomes Java null, so its key stays in the map with a null value.
        if (value == JSONObject.NULL) {
            return null;
        }
        // Strings, numbers and booleans are returned unchanged.
        return value;
    }
}
