package com.meituan.banma.base.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

@Deprecated
public class GsonUtil {
    private static volatile Gson gson;
    private static final Object gsonLock = new Object();

    /**
     * Parse failures come out as an unchecked JsonRuntimeException.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return getGson().fromJson(json, cls);
        } catch (JsonParseException e) {
            throw new JsonRuntimeException(e);
        }
    }

    /**
     * Lazy double-checked init. The volatile field makes the built instance visible to other
     * threads. The setup matches JsonUtil, but it is a separate instance.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (gsonLock) {
                if (gson == null) {
                    gson = new GsonBuilder().registerTypeAdapter(String.class, new StringJsonDeserializer())
                            .registerTypeAdapterFactory(new DummyBundleTypeAdapterFactory())
                            .create();
                }
            }
        }
        return gson;
    }
}
