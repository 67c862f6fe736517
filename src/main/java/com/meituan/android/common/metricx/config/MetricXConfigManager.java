/*
 * Keeps one MetricXConfigBean for the process. The lazily created singleton first parses the Horn
 * cache, then subscribes to Horn changes. apply parses the content with Gson, swaps the volatile
 * config and then calls each listener. register hands the current config to a new listener at
 * once, so a listener gets a value whether it registers before or after an update.
 */
package com.meituan.android.common.metricx.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.XLog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the MetricX config: read from Horn "metricx_config" (the cached copy first), and told to
 * each registered listener at registration and on every change.
 */
public class MetricXConfigManager {
    public static final String HORN_TYPE = "metricx_config";

    public interface ConfigChangedListener {
        void onConfigChanged(@NonNull MetricXConfigBean bean);
    }

    private static volatile MetricXConfigManager instance;

    private final CopyOnWriteArrayList<ConfigChangedListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts as a bean with every switch false, so getConfig never returns null, even when there
     * is no cache.
     */
    private volatile MetricXConfigBean config = new MetricXConfigBean();

    public static MetricXConfigManager getInstance() {
        if (instance == null) {
            synchronized (MetricXConfigManager.class) {
                if (instance == null) {
                    instance = new MetricXConfigManager();
                }
            }
        }
        return instance;
    }

    private MetricXConfigManager() {
        // The cache is applied before subscribing so that early readers get the last known config
        // instead of defaults; no listeners exist yet, so none are called here.
        apply(Horn.accessCache(HORN_TYPE));
        Horn.register(HORN_TYPE, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                // A callback with enable false is ignored, and the current config stays as it is.
                if (enable) {
                    apply(content);
                }
            }
        });
    }

    @NonNull
    public MetricXConfigBean getConfig() {
        return config;
    }

    public void register(@NonNull ConfigChangedListener listener) {
        listeners.addIfAbsent(listener);
        // This call happens even when addIfAbsent found the listener already present. If apply
        // runs between the add and this call, the listener can hear the same config twice.
        listener.onConfigChanged(config);
    }

    public void unregister(ConfigChangedListener listener) {
        listeners.remove(listener);
    }

    /** Takes new content; empty or malformed content keeps the config. */
    public void apply(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            MetricXConfigBean bean = new Gson().fromJson(json, MetricXConfigBean.class);
            // Gson returns null for text that is only whitespace; that case is treated as no
            // change.
            if (bean == null) {
                return;
            }
            // Fields missing from the JSON take their Java defaults, not their previous values:
            // {"crossEnable":true} yields frameMetricsAggregatorEnable false.
            config = bean;
        } catch (RuntimeException e) {
            XLog.e("MetricX.Config", "bad config " + json, e);
            return;
        }
        // Reached only after a successful parse, so listeners never hear about malformed content.
        for (ConfigChangedListener l : listeners) {
            l.onConfigChanged(config);
        }
    }
}
