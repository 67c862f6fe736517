/*
 * Lazily builds one shared Gson that reads and writes only @Expose fields. The volatile field,
 * together with the locked second null check, keeps it built once across threads.
 */
package com.sankuai.titans.dns.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {

    private volatile static Gson gson;

    /**
     * 统一的gson获取
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonProvider.class) {
                if (gson == null) {
                    gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                }
            }
        }
        return gson;
    }
}
