/*
 * Holds one process-wide Gson, built once with a custom deserializer for ImageUploadServiceData
 * registered, so every caller parses upload responses the same way.
 */
package com.sankuai.meituan.android.knb.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.android.knb.image.ImageUploadServiceData;

/**
 * Provides a shared Gson instance with the image upload deserializer registered.
 */
class GsonProvider {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile GsonProvider instance;

    private final GsonBuilder builder;

    private final Gson gson;

    private GsonProvider() {
        builder = new GsonBuilder();
        builder.registerTypeAdapter(ImageUploadServiceData.class, new ImageUploadServiceDataDeserializer());
        gson = builder.create();
    }

    public static GsonProvider getInstance() {
        if (instance == null) {
            synchronized (GsonProvider.class) {
                // The second check stops two threads that both passed the first check from each
                // building a provider.
                if (instance == null) {
                    instance = new GsonProvider();
                }
            }
        }

        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
