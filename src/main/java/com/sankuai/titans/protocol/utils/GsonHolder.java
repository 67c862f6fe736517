/*
 * Builds one shared Gson on first use that serializes only fields marked @Expose. Double-checked
 * locking on the volatile field ensures concurrent first calls create a single instance.
 */
package com.sankuai.titans.protocol.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {
    private static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    final GsonBuilder builder = new GsonBuilder();
                    builder.excludeFieldsWithoutExposeAnnotation();
                    gson = builder.create();
                }
            }
        }
        return gson;
    }
}
