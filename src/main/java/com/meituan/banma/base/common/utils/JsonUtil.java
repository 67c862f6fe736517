/*
 * Converts between JSON and objects through one lazily built Gson that adds a String deserializer
 * and the Bundle placeholder factory. Each conversion catches JsonParseException, wraps it in the
 * checked BusinessException and throws whatever ErrorReporter.report returns for it, so callers
 * handle a single checked type. isValidJson instead uses org.json and answers with a boolean.
 */
package com.meituan.banma.base.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.meituan.banma.base.common.utils.error.ErrorReporter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtil {
    private static volatile Gson gson;
    private static final Object gsonLock = new Object();

    /**
     * Gson gives null for a null or empty string rather than throwing.
     */
    public static <T> T fromJson(String json, Class<T> cls) throws BusinessException {
        try {
            return getGson().fromJson(json, cls);
        } catch (JsonParseException e) {
            throw ErrorReporter.report(new BusinessException(e));
        }
    }

    public static String toJson(Object src) throws BusinessException {
        try {
            return getGson().toJson(src);
        } catch (JsonParseException e) {
            throw ErrorReporter.report(new BusinessException(e));
        }
    }

    public static <T> T fromJson(JsonElement json, Class<T> cls) throws BusinessException {
        try {
            return getGson().fromJson(json, cls);
        } catch (JsonParseException e) {
            throw ErrorReporter.report(new BusinessException(e));
        }
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> cls) throws BusinessException {
        try {
            JsonElement jsonEleData = getGson().fromJson(json, JsonArray.class);
            if (jsonEleData != null && jsonEleData.isJsonArray()) {
                List<T> listData = new ArrayList();
                JsonArray jsonArray = jsonEleData.getAsJsonArray();
                int N = jsonArray.size();
                for (int i = 0; i < N; i++) {
                    // Each element is converted on its own with cls, so the list holds cls
                    // instances. For "[{..},{..}]" the loop runs twice.
                    listData.add(getGson().fromJson(jsonArray.get(i), cls));
                }
                return listData;
            }
            // Reached when the parsed element is missing or not an array, and reported like a parse failure.
            throw ErrorReporter.report(new BusinessException("json is not a json array"));
        } catch (JsonParseException e) {
            throw ErrorReporter.report(new BusinessException(e));
        }
    }

    /**
     * A Type lets callers ask for generic results, such as the List type of a TypeToken.
     */
    public static <T> T fromJson(String json, Type type) throws BusinessException {
        try {
            return getGson().fromJson(json, type);
        } catch (JsonParseException e) {
            throw ErrorReporter.report(new BusinessException(e));
        }
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (gsonLock) {
                // The second null check stops two threads that both passed the first one from each
                // building an instance.
                if (gson == null) {
                    gson = new GsonBuilder().registerTypeAdapter(String.class, new StringJsonDeserializer())
                            .registerTypeAdapterFactory(new DummyBundleTypeAdapterFactory())
                            .create();
                }
            }
        }
        return gson;
    }

    @Deprecated
    public static boolean isValidJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // Only a JSON object passes. An array such as "[1]" or a bare value makes the
            // constructor throw and gives false.
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
