package com.meituan.msc.modules.service.codecache;

import android.support.annotation.Keep;

import com.meituan.msc.dev.aop.CodeCacheAop;
import com.meituan.msc.lib.interfaces.ConfigStore;
import com.meituan.msc.modules.engine.GpsSatelliteData;

import java.util.List;

/**
 * Code cache switches read from the "msc_code_cache_android" config key: whether the service
 * scripts of downloaded packages get a code cache, the apps left out, whether the package
 * attachments are reloaded after a cache is made, and the size (MB) the attachments may take
 * before the oldest are cleaned.
 */
public class CodeCacheConfig extends ConfigStore<CodeCacheConfig.Config> {

    public static final CodeCacheConfig INSTANCE = new CodeCacheConfig();

    @Keep
    public static class Config {
        public boolean enableCodeCache = true;
        public List<String> skipAppIds;
        public boolean enableRefresh = true;
        public int lruLimit = 80;
    }

    private CodeCacheConfig() {
        super("msc_code_cache_android", Config.class);
    }

    public boolean isEnabled() {
        return config.enableCodeCache;
    }

    /**
     * The switch as the container applies it: off without host info, and off while a device
     * preview runs outside production (see {@link CodeCacheAop}).
     */
    public boolean isCodeCacheEnabled() {
        return CodeCacheAop.shouldUseCodeCache(this, new GpsSatelliteData());
    }

    /**
     * True when no code cache is made for the app: code cache is off, or the app is left out.
     */
    public boolean isCodeCacheSkipped(String appId) {
        List<String> skipped = config.skipAppIds;
        return !isCodeCacheEnabled() || (skipped != null && skipped.contains(appId));
    }

    public static class CodeCacheLimits {

        public static boolean isRefreshEnabled() {
            return INSTANCE.config.enableRefresh;
        }

        public static int getLruLimit() {
            return INSTANCE.config.lruLimit;
        }
    }
}
