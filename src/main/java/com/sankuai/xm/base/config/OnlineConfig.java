package com.sankuai.xm.base.config;

import com.sankuai.xm.base.SdkConfig;

/**
 * Config values delivered from outside the app (the named values the host hands to SdkConfig);
 * the empty string when a key has none.
 */
public class OnlineConfig {
    private static final OnlineConfig INSTANCE = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        String value = SdkConfig.getInstance().getConfigValue(key);
        return value == null ? "" : value;
    }
}
