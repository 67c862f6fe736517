/*
 * Process-wide holder for one GsonBuilder and the Gson it builds, so callers share a single Gson
 * created on demand.
 */
package com.meituan.passport;

import android.support.annotation.RestrictTo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 复用Gson
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class GsonHolder {
    private static GsonHolder instance;
    private final GsonBuilder gsonBuilder;
    private Gson gson;

    private GsonHolder() {
        gsonBuilder = new GsonBuilder();
    }

    public static synchronized GsonHolder getInstance() {
        if (instance == null) {
            instance = new GsonHolder();
        }
        return instance;
    }

    /**
     * Calling this again replaces the shared Gson with a fresh one from the same builder.
     */
    public void buildGson() {
        gson = gsonBuilder.create();
    }

    public Gson getGson() {
        // The first getGson builds on demand, so calling buildGson beforehand is optional.
        if (gson == null) {
            buildGson();
        }
        return gson;
    }
}
