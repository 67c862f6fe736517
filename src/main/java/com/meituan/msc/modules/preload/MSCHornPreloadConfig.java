/*
 * Holds preload switches as a lazily created singleton. Each static getter reads one field of the
 * Config object held by the ConfigStore base under this key. The getter reads it again on every
 * call, so it reflects whatever Config the store holds at that moment. The field initialisers are
 * the values a fresh Config starts with.
 */
package com.meituan.msc.modules.preload;

import android.support.annotation.Keep;

import com.meituan.msc.lib.interfaces.ConfigStore;

/**
 * Preload switches read from the "msc_preload_android" config key: WebView and base-package
 * preloads, package checks, CSS pre-parsing and the preload key.
 */
public class MSCHornPreloadConfig extends ConfigStore<MSCHornPreloadConfig.Config> {

    /**
     * Keep stops code shrinking from renaming or removing this class and its fields, which are
     * reached only through the Class object handed to the super constructor.
     */
    @Keep
    public static class Config {
        public boolean enableWebViewPreload = true;
        public boolean enablePreloadBasePackage = true;
        public boolean disablePreloadStrategy = false;
        public boolean enablePackageCheck = true;
        public boolean waitForWebViewRender = false;
        public boolean cssPreParseInSubThread = true;
        public boolean enableScrollRetreatAndSplit = false;
        public int scrollRetreatAndSplitStrategy = 0;
        /**
         * Appended to the WebView preload key when set, so a new suffix starts new preloads.
         */
        public String preloadKeySuffix;
    }

    /**
     * volatile is needed for the double-checked locking below; without it, another thread could
     * see a reference to an instance not yet fully built.
     */
    private static volatile MSCHornPreloadConfig instance;

    private MSCHornPreloadConfig() {
        super("msc_preload_android", Config.class);
    }

    public static MSCHornPreloadConfig getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized (MSCHornPreloadConfig.class) {
                if (instance == null) {
                    instance = new MSCHornPreloadConfig();
                }
            }
        }
        return instance;
    }

    public static boolean isWebViewPreloadEnabled() {
        return getInstance().config.enableWebViewPreload;
    }

    public static boolean isPreloadBasePackageEnabled() {
        return getInstance().config.enablePreloadBasePackage;
    }

    public static boolean isPreloadStrategyDisabled() {
        return getInstance().config.disablePreloadStrategy;
    }

    public static boolean enablePackageCheck() {
        return getInstance().config.enablePackageCheck;
    }

    public static boolean shouldWaitForWebViewRender() {
        return getInstance().config.waitForWebViewRender;
    }

    public static boolean isCssPreParseInSubThread() {
        return getInstance().config.cssPreParseInSubThread;
    }

    public static boolean isScrollRetreatAndSplitEnabled() {
        return getInstance().config.enableScrollRetreatAndSplit;
    }

    public static int getScrollRetreatAndSplitStrategy() {
        return getInstance().config.scrollRetreatAndSplitStrategy;
    }

    /**
     * Both null and empty count as off, so a suffix of "" gives false.
     */
    public static boolean enablePreloadKeySuffix() {
        String suffix = getInstance().config.preloadKeySuffix;
        return suffix != null && !suffix.isEmpty();
    }

    /**
     * This may return null; check enablePreloadKeySuffix before using the value.
     */
    public static String getPreloadKeySuffix() {
        return getInstance().config.preloadKeySuffix;
    }
}
