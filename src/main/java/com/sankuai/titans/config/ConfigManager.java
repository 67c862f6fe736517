/*
 * Turns raw JSON strings, kept in a static map keyed by name, into config beans through one shared
 * Gson that reads only @Expose fields. getWebViewConfig reads the webview entry, and
 * withCommonParams builds a copied parameter map with fixed client fields.
 */
package com.sankuai.titans.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

//管理 WebViewConfig 等配置对象
public class ConfigManager {
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    //按key存放原始json字符串
    private static final Map<String, String> cache = new HashMap<>();
    private static volatile Gson gson = null;

    //获取 WebViewConfig
    public static WebViewConfig getWebViewConfig() {
        return getConfig("webview", WebViewConfig.class, new WebViewConfig());
    }

    // 将缓存的json字符串解析为指定类型，没有或解析失败时返回默认值
    public static <T> T getConfig(String key, Class<T> clazz, T def) {
        try {
            //从缓存里去取
            String jsonString = cache.get(key);
            // Null and empty strings both count as missing, so the caller gets def itself rather
            // than a parsed object.
            if (TextUtils.isEmpty(jsonString)) {
                return def;
            }

            //将原始字符串 解析成拿到java bean
            return getGson().fromJson(jsonString, clazz);
        } catch (JsonSyntaxException e) {
            // do nothing
        }

        return def;
    }

    /**
     * Copies map into a new HashMap, so the caller's map is left untouched, then sets source and
     * titansVersion last, which overwrites any same keys. A null map yields just those two
     * entries.
     */
    public static Map<String, Object> withCommonParams(Map<String, Object> map) {
        Map<String, Object> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }

        params.put("source", "client");
        params.put("titansVersion", "20.5.2");
        return params;
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (ConfigManager.class) {
                if (gson == null) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    //只保留带@Expose的字段
                    gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                    gson = gsonBuilder.create();
                }
            }
        }
        return gson;
    }
}
