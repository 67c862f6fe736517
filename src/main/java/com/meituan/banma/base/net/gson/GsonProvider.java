/*
 * Provides one shared Gson instance whose String fields are read through StringTypeAdapter.
 */
package com.meituan.banma.base.net.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 统一提供注册了StringTypeAdapter的Gson实例
 */
public class GsonProvider {
    private Gson gson;

    private GsonProvider() {
        initGson();
    }

    /**
     * The holder class defers building the instance until getInstance first touches it, with class
     * initialization providing the locking.
     */
    private static class SingletonHolder {
        static GsonProvider INSTANCE = new GsonProvider();
    }

    public static GsonProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void initGson() {
        gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new StringTypeAdapter()).create();
    }

    public Gson getGson() {
        return gson;
    }
}
