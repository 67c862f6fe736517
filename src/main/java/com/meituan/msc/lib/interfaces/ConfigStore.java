/*
 * Keeps the current Config in a volatile field that readers take without locking. The constructor
 * first sets defaults from the type's no-arg constructor, then applies Horn's cached text, and
 * only then registers a callback. Each enabled delivery runs onRemoteConfigChanged before
 * onConfigChanged, and the default onConfigChanged replaces config only when the text parses to
 * non-null. Subclasses can override getHornQuery to register with query parameters.
 */
package com.meituan.msc.lib.interfaces;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * A config object kept under one Horn key: starts from the Config type's defaults, takes the
 * cached value at creation and every value Horn delivers later.
 * With initialSave the cached value is also handed to onRemoteConfigChanged, as a remote change.
 */
public abstract class ConfigStore<Config> {

    private static final Gson GSON = new Gson();

    private final String hornKey;
    private final Class<? extends Config> configType;

    /**
     * Written by setConfig and the Horn callback, and read without locks; it is null when the type
     * has no usable no-arg constructor.
     */
    public volatile Config config;

    protected ConfigStore(@NonNull String hornKey, @NonNull Class<? extends Config> configType) {
        this(hornKey, configType, false);
    }

    protected ConfigStore(@NonNull String hornKey, @NonNull Class<? extends Config> configType, boolean initialSave) {
        this.hornKey = hornKey;
        this.configType = configType;
        // Defaults come first, so a missing or unparseable cached value leaves the type's defaults
        // in place.
        this.config = getDefaultConfig();
        String cached = Horn.accessCache(hornKey);
        // loadConfig and onRemoteConfigChanged are overridable and run here, inside the superclass
        // constructor, before a subclass's own fields are initialized.
        loadConfig(cached);
        if (initialSave && !TextUtils.isEmpty(cached)) {
            onRemoteConfigChanged(cached);
        }
        HornCallback callback = new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                // A disabled delivery is ignored, so config keeps its last value.
                if (!enable) {
                    return;
                }
                onRemoteConfigChanged(content);
                onConfigChanged(content);
            }
        };
        Map<String, Object> query = getHornQuery();
        // An empty query, which is the default, registers without one.
        if (query == null || query.isEmpty()) {
            Horn.register(hornKey, callback);
        } else {
            Horn.register(hornKey, callback, query);
        }
    }

    public String getHornKey() {
        return hornKey;
    }

    public Config getCurrentConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Config getDefaultConfig() {
        try {
            Constructor<? extends Config> constructor = configType.getDeclaredConstructor();
            // setAccessible lets a private no-arg constructor work; any failure, including no such
            // constructor, is logged and yields null.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            MSCLogger.e("ConfigStore", e, "no default config for", hornKey);
            return null;
        }
    }

    public Config parseConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            // Empty text yields fresh defaults rather than null.
            return getDefaultConfig();
        }
        try {
            return GSON.fromJson(configStr, configType);
        } catch (JsonParseException e) {
            MSCLogger.e("ConfigStore", e, "bad config for", hornKey, configStr);
            return getDefaultConfig();
        }
    }

    /**
     * The config a raw value parses to, without keeping it.
     */
    public Config getConfig(String configStr) {
        return parseConfig(configStr);
    }

    /**
     * Applies a value: empty text leaves config as it is.
     */
    protected void loadConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }
        Config parsed = parseConfig(configStr);
        // Gson returns null for the JSON text null, and getDefaultConfig can return null; in
        // either case the previous config stays.
        if (parsed != null) {
            config = parsed;
        }
    }

    protected void onConfigChanged(String configStr) {
        loadConfig(configStr);
    }

    protected void onRemoteConfigChanged(String newValue) {
    }

    protected Map<String, Object> getHornQuery() {
        return new HashMap<>();
    }
}
