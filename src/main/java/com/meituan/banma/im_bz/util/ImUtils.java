package com.meituan.banma.im_bz.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEvents;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM state shared with the MSI pages ("banma" scope): each key keeps its last value, which is
 * also published to subscribers of the key in every process.
 */
public class ImUtils {

    private static final String SCOPE = "banma";
    private static final Gson GSON = new Gson();
    private static final Map<String, String> lastValues = new ConcurrentHashMap<>();

    public static void sendEvent(String key, Object data) {
        String json = data instanceof String ? (String) data : GSON.toJson(data);
        lastValues.put(key, json);
        JsonObject event = new JsonObject();
        event.addProperty("data", json);
        MsiEvents.publishEvent(key, SCOPE, event, true);
    }

    public static void sendEmptyEvent(String key) {
        lastValues.remove(key);
        MsiEvents.publishEvent(key, SCOPE, new JsonObject(), true);
    }

    public static <T> T getEventData(String key, Class<T> clazz) {
        String json = lastValues.get(key);
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }
}
