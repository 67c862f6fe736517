/*
 * Process-wide singleton holding the runtime config, business tags and a cached launch state.
 * runPlugin checks the config's enable switch for a chain and then runs it, taking the next
 * parameter from a registered pipeline if one exists and otherwise from the payload.
 * resolveLaunchState compares the app's current versionCode with the one stored in default shared
 * preferences, then stores the new one.
 */
package com.meituan.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.meituan.android.common.metricx.utils.XLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class MetricsRuntime {
    private static volatile MetricsRuntime instance;
    private static volatile String TAG = "MetricsRuntime";
    // 配置
    private RuntimeConfig config;
    // 启动状态是否已解析
    private boolean initialized;
    // 业务标签
    private HashMap<String, String> bizTags;
    // 启动状态 缓存
    private String launchState;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Module {
    }

    /**
     * The default config is an empty anonymous BaseConfig subclass until something else replaces
     * it.
     */
    private MetricsRuntime() {
        config = new BaseConfig() {
        };
        bizTags = new HashMap<>();
    }

    public static MetricsRuntime getInstance() {
        if (instance == null) {
            synchronized (MetricsRuntime.class) {
                if (instance == null)
                    instance = new MetricsRuntime();
            }
        }
        return instance;
    }

    public RuntimeConfig getConfig() {
        return config;
    }

    /**
     * Returns false when chain or payload is null, when the config has no inner config, when the
     * chain is disabled, or when running the chain throws.
     */
    public boolean runPlugin(MetricsChain chain, EventPayload payload) {
        /*--------------------------- Config 相关检查 ----------------------------*/
        if (chain != null && payload != null && config.getConfig() != null) {
            if (!config.getConfig().isEnabled(chain)) {
                return false;
            }
        } else {
            return false;
        }
        /*--------------------------- 运行MetricsChain ----------------------------*/
        try {
            // A pipeline registered for this chain takes precedence over the payload's own next
            // value.
            if (config.getPipelines() != null && config.getPipelines().get(chain) != null) {
                return chain.addParam(config.getPipelines().get(chain).getNext()).isValid();
            } else {
                return chain.addParam(payload.getNext()).isValid();
            }
        } catch (Exception e) {
            XLog.e(TAG, "Failed to start plugin");
            return false;
        }
    }

    /**
     * Keys are namespaced per module, e.g. module "m1" with key "page" becomes "bizTag-m1-page"; a
     * repeated namespaced key overwrites the earlier value, and null or empty maps are ignored.
     */
    public void addBizTags(String virtualModuleId, HashMap<String, String> bizTags) {
        if (bizTags != null && !bizTags.isEmpty()) {
            HashMap<String, String> tmpMap = new HashMap<>();
            for (Map.Entry<String, String> entry : bizTags.entrySet()) {
                tmpMap.put("bizTag-" + virtualModuleId + "-" + entry.getKey(), entry.getValue());
            }
            this.bizTags.putAll(tmpMap);
        }
    }

    /**
     * Hands out the internal map itself, so changes by callers alter the stored tags.
     */
    public HashMap<String, String> getBizTags() {
        return bizTags;
    }

    /**
     * Computed once and then served from launchState; if the package lookup fails the state stays
     * NORMAL and is still cached. Example: stored 5 and current 6 gives FIRST_TIME_UPGRADE, and 6
     * is written back.
     */
    public String resolveLaunchState(Context applicationContext) {
        if (initialized) {
            return launchState;
        }
        launchState = "NORMAL";
        try {
            int versionCode = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
            int oldVersionCode = mSharedPreferences.getInt("versionCode", -1);
            // -1 is the default when no versionCode has been stored yet, which marks a first
            // install.
            if (oldVersionCode == -1) {
                launchState = "FIRST_TIME_INSTALL";
            } else {
                if (versionCode == oldVersionCode) {
                    launchState = "NORMAL";
                } else if (versionCode > oldVersionCode) {
                    launchState = "FIRST_TIME_UPGRADE";
                } else {
                    launchState = "FIRST_TIME_DEGRADE";
                }
            }
            // Persisting the current code makes the next process launch compare against this
            // version.
            mSharedPreferences.edit().putInt("versionCode", versionCode).commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        initialized = true;
        return launchState;
    }
}
