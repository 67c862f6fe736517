package com.dianping.titans.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the offline-service models: only their @Expose fields.
 */
final class JsonUtils {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private JsonUtils() {
    }

    static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
