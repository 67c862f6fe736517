/*
 * Process-wide holder for the msc_dynamic_prefetch ConfigStore. It exposes one flag that says
 * whether dynamic data prefetch is enabled.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.lib.interfaces.ConfigStore;

public class MSCHornDynamicPrefetchConfig extends ConfigStore<MSCHornDynamicPrefetchConfig.Config> {
    /**
     * volatile, combined with the double-checked locking in getInstance, lets every thread see a
     * fully built instance. The lock is taken only while the instance is still null.
     */
    private static volatile MSCHornDynamicPrefetchConfig instance;

    public static MSCHornDynamicPrefetchConfig getInstance() {
        if (instance == null) {
            synchronized (MSCHornDynamicPrefetchConfig.class) {
                if (instance == null) instance = new MSCHornDynamicPrefetchConfig();
            }
        }
        return instance;
    }

    private MSCHornDynamicPrefetchConfig() {
        super("msc_dynamic_prefetch", Config.class);
    }

    public static boolean isEnablePrefetch() {
        return getInstance().config.enablePrefetch;
    }

    @Keep
    public static class Config {
        /**
         * Default used when the parsed config omits this key.
         */
        @SerializedName("enablePrefetch")
        public boolean enablePrefetch = true;
    }

}
