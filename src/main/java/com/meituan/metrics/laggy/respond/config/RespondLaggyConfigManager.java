/*
 * A lazily built singleton holds one config for the whole process. The constructor parses the
 * cached Horn content before registering the callback. Any change after that is only logged and
 * never reaches the config that getConfig returns.
 */
package com.meituan.metrics.laggy.respond.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.metricx.utils.XLog;

import org.json.JSONObject;

/**
 * Reads the laggy-response config once from the Horn cache of "metrics_respond_laggy" (without
 * one the monitor stays off) and registers the type, so Horn keeps it fresh for the next start.
 */
public class RespondLaggyConfigManager {

    private static final String HORN_KEY = "metrics_respond_laggy";
    /**
     * Volatile, so that threads skipping the lock in getInstance see a fully built instance.
     */
    private static volatile RespondLaggyConfigManager instance;

    private final RespondLaggyRemoteConfig config;

    private RespondLaggyConfigManager() {
        // Stays null when the cache is empty or cannot be parsed. The config then uses its
        // defaults: disabled, a 5000 ms timeout and a 300 ms threshold.
        JSONObject json = null;
        try {
            String cache = Horn.accessCache(HORN_KEY);
            if (!TextUtils.isEmpty(cache)) {
                json = new JSONObject(cache);
            }
        } catch (Exception e) {
            // A parse failure is logged and swallowed, so a bad cache still yields a manager with
            // the default config.
            XLog.e("Metrics.RespondLaggy", "bad config", e);
        }
        config = new RespondLaggyRemoteConfig(json);
        Horn.register(HORN_KEY, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                // Only logs. The config is final, so new content takes effect only when a later
                // process builds the manager again.
                XLog.d("Metrics.RespondLaggy", "config for the next start: " + content);
            }
        });
    }

    public static RespondLaggyConfigManager getInstance() {
        if (instance == null) {
            synchronized (RespondLaggyConfigManager.class) {
                // The second check inside the lock means two threads that both passed the first
                // check still construct only once.
                if (instance == null) {
                    instance = new RespondLaggyConfigManager();
                }
            }
        }
        return instance;
    }

    public RespondLaggyRemoteConfig getConfig() {
        return config;
    }
}
