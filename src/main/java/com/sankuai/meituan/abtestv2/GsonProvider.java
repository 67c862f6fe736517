/*
 * Lazily creates one shared Gson instance per process, using double-checked locking on a volatile
 * field, and hands it out through getGson.
 */
package com.sankuai.meituan.abtestv2;

import com.google.gson.Gson;

public class GsonProvider {
    private static volatile GsonProvider instance = null;

    private final Gson gson;

    private GsonProvider() {
        gson = new Gson();
    }

    public static GsonProvider getInstance() {
        if (instance == null) {
            synchronized (GsonProvider.class) {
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
