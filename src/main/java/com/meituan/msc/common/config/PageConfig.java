package com.meituan.msc.common.config;

import android.content.Context;
import android.support.annotation.Keep;

import com.meituan.msc.lib.interfaces.ConfigStore;

import java.util.Map;

/**
 * How long the checked package info of a mini-program stays valid before it is checked again,
 * kept under the config key "msc_page_config": a value per app id, else the default.
 */
public class PageConfig {

    @Keep
    public static class Config {
        /**
         * Seconds a check's result is reused; 0 checks at every launch.
         */
        public long defaultCacheTimeout = 300;
        public Map<String, Long> cacheTimeouts;
    }

    private static final class Store extends ConfigStore<Config> {
        private static volatile Store instance;

        private Store() {
            super("msc_page_config", Config.class);
        }

        static Store get() {
            if (instance == null) {
                synchronized (Store.class) {
                    if (instance == null) {
                        instance = new Store();
                    }
                }
            }
            return instance;
        }
    }

    public PageConfig(Context context) {
    }

    public long getCacheTimeout(String appId) {
        Config config = Store.get().config;
        if (config.cacheTimeouts != null && appId != null) {
            Long timeout = config.cacheTimeouts.get(appId);
            if (timeout != null) {
                return timeout;
            }
        }
        return config.defaultCacheTimeout;
    }
}
