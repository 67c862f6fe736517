package com.dianping.titans.js;

import android.text.TextUtils;

import com.sankuai.titans.protocol.utils.JsEventCenter;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The KNB handler registry: bridge method name to handler class, with the signature a page's
 * call is checked against; and the channel that publishes a native event to the pages.
 */
public class g {

    static final HashMap<String, Class<?>> METHOD_CLASS_MAP = new HashMap<>();
    static final HashMap<String, String> METHOD_SIGNATURE_MAP = new HashMap<>();
    private static final HashMap<String, JSONObject> LAST_EVENTS = new HashMap<>();

    public static void a(String method, Class<?> handlerClass) {
        a(method, null, handlerClass);
    }

    public static void a(String method, String signature, Class<?> handlerClass) {
        if (TextUtils.isEmpty(method) || handlerClass == null) {
            return;
        }
        synchronized (METHOD_CLASS_MAP) {
            METHOD_CLASS_MAP.put(method, handlerClass);
            if (TextUtils.isEmpty(signature)) {
                METHOD_SIGNATURE_MAP.remove(method);
            } else {
                METHOD_SIGNATURE_MAP.put(method, signature);
            }
        }
    }

    public static Class<?> a(String method) {
        synchronized (METHOD_CLASS_MAP) {
            return METHOD_CLASS_MAP.get(method);
        }
    }

    public static String b(String method) {
        synchronized (METHOD_CLASS_MAP) {
            return METHOD_SIGNATURE_MAP.get(method);
        }
    }

    /**
     * Publishes {@code {action, data}} to the pages that subscribed to the action.
     */
    public static void a(JSONObject event) {
        if (event == null) {
            return;
        }
        String action = event.optString("action");
        if (TextUtils.isEmpty(action)) {
            return;
        }
        synchronized (LAST_EVENTS) {
            LAST_EVENTS.put(action, event);
        }
        JsEventCenter.getInstance().dispatch(action, event);
    }

    /**
     * The last event published under an action, or null.
     */
    public static JSONObject c(String action) {
        synchronized (LAST_EVENTS) {
            return LAST_EVENTS.get(action);
        }
    }
}
