package com.meituan.met.mercury.load.utils;

import com.google.gson.Gson;

/**
 * JSON text of the loader's beans.
 */
public class JsonConverter {
    private static final Gson GSON = new Gson();

    public static String serialize(Object value) {
        return GSON.toJson(value);
    }
}
