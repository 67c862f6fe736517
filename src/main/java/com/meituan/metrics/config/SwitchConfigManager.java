/*
 * Answers, per metric type, whether it is sampled, reported, cached or limited, by looking the
 * type up in a map of SwitchConfig entries. A type with no entry gets defaultSwitch, which is
 * true. The manager is a lazily built singleton.
 */
package com.meituan.metrics.config;

import java.util.HashMap;

/**
 * 开关管理类
 */
public class SwitchConfigManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SwitchConfigManager instance;
    private HashMap<String, SwitchConfig> switches;
    /**
     * True, so every unknown type is treated as sampled, reported, cached and limited.
     */
    private boolean defaultSwitch = true;

    private SwitchConfigManager() {
        switches = new HashMap<>();
    }

    public static SwitchConfigManager getInstance() {
        if (instance == null) {
            synchronized (SwitchConfigManager.class) {
                if (instance == null) {
                    instance = new SwitchConfigManager();
                }
            }
        }
        return instance;
    }

    public boolean isSampled(String type) {
        // A null type is a valid HashMap key and falls through to the default when it has no
        // entry.
        SwitchConfig config = switches.get(type);
        if (config != null) {
            return config.isSampled();
        }
        return defaultSwitch;
    }

    public boolean isReported(String type) {
        SwitchConfig config = switches.get(type);
        if (config != null) {
            return config.isReported();
        }
        return defaultSwitch;
    }

    public boolean isCached(String type) {
        SwitchConfig config = switches.get(type);
        if (config != null) {
            return config.isCached();
        }
        return defaultSwitch;
    }

    public boolean isLimited(String type) {
        SwitchConfig config = switches.get(type);
        if (config != null) {
            return config.isLimited();
        }
        return defaultSwitch;
    }
}
