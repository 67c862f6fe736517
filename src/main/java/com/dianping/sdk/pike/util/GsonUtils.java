/*
 * One shared Gson, thread-safe by Gson's design, encodes and decodes the Pike packets.
 */
package com.dianping.sdk.pike.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the Pike packets: only @Expose fields travel.
 */
public final class GsonUtils {
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private GsonUtils() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /**
     * Malformed JSON or a type mismatch yields null instead of throwing, so callers must test the
     * result.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
