/*
 * Converts between JSON and objects through one lazily built Gson that every method here shares.
 * getGson creates it on first use under the class lock, with null fields serialized, whole-number
 * Doubles written as integers and DummyBundleTypeAdapterFactory registered. fromJson, toJson and
 * fromJsonArray rethrow Gson's JsonParseException as the unchecked JsonException, while
 * toStringMap swallows errors and returns an empty map.
 */
package com.meituan.banma.starfire.utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.meituan.banma.base.common.utils.DummyBundleTypeAdapterFactory;
import com.meituan.banma.starfire.library.log.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {
    /**
     * Built once by getGson and reused afterwards; it is read only through getGson so that
     * creation stays under its lock.
     */
    private static Gson sGson;

    public static <T> T fromJson(String str, Class<T> clazz) {
        try {
            return getGson().fromJson(str, clazz);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    public static String toJson(Object obj) {
        try {
            return getGson().toJson(obj);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        try {
            // Null input makes Gson return null, which is reported as not being an array; an empty
            // JSON array yields an empty list.
            JsonElement rootElement = getGson().fromJson(json, JsonArray.class);
            if (rootElement == null || !rootElement.isJsonArray()) {
                throw new JsonException("json is not a json array");
            }
            List<T> rst = new ArrayList<>();
            JsonArray array = rootElement.getAsJsonArray();
            int N = array.size();
            for (int i = 0; i < N; i++) {
                // Each element is converted on its own with the shared Gson, so the element type
                // comes from clazz rather than from an erased generic type.
                rst.add(getGson().fromJson(array.get(i), clazz));
            }
            return rst;
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }

    public static synchronized Gson getGson() {
        if (sGson == null) {
            sGson = new GsonBuilder().serializeNulls().registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                // Doubles without a fractional part are written as integers
                @Override
                public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                    // Example: 3.0 equals its long value and is written as 3, while 3.5 is written
                    // unchanged.
                    if (src.doubleValue() == ((double) src.longValue())) {
                        return new JsonPrimitive(Long.valueOf(src.longValue()));
                    }
                    return new JsonPrimitive(src);
                }
            }).registerTypeAdapterFactory(new DummyBundleTypeAdapterFactory()).create();
        }
        return sGson;
    }

    public static HashMap<String, String> toStringMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        try {
            // Primitive values are stored through getAsString, so the number 1 becomes "1" and
            // true becomes "true".
            for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // Cleared so a parse failure, a non-object root or a value that is not a plain
            // primitive yields an empty map, never a partial one.
            map.clear();
            e.printStackTrace();
            Logger.error("banma_tag", "parse jsonObject error: ", e.getLocalizedMessage());
        }
        return map;
    }
}
