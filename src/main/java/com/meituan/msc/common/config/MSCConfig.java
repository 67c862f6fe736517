package com.meituan.msc.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Keep;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.ConfigStore;

import java.util.Collections;
import java.util.List;

/**
 * The container's switches and sizes, kept under the config key "msc_android_config"; each getter
 * reads the current config.
 */
public class MSCConfig extends ConfigStore<MSCConfig.Config> {

    @Keep
    public static class Config {
        /**
         * Check the launch path against the package's pages before routing to it.
         */
        public boolean enablePathCheck = true;
        public boolean enableSameLayer = true;
        /**
         * The mini-programs whose pages are checked for white screens; "*" stands for all.
         */
        public List<String> whiteScreenCheckAppIds = Collections.singletonList("*");
        public long slideUpAnimationDuration = 300;
        /**
         * Alpha (0-255) of the shade behind a transparent container.
         */
        public int shadowAlpha = 102;
        /**
         * Scale of the screenshot a transparent container shows behind itself.
         */
        public float screenshotScale = 0.5f;
        /**
         * How many load error codes, at most, a load report carries.
         */
        public int loadErrorCodeLimit = 10;
    }

    private static volatile MSCConfig instance;

    private MSCConfig() {
        super("msc_android_config", Config.class);
    }

    public static MSCConfig getInstance() {
        if (instance == null) {
            synchronized (MSCConfig.class) {
                if (instance == null) {
                    instance = new MSCConfig();
                }
            }
        }
        return instance;
    }

    public static boolean isPathCheckEnabled() {
        return getInstance().config.enablePathCheck;
    }

    public static boolean enablePathCheck() {
        return isPathCheckEnabled();
    }

    public static boolean isSameLayerEnabled() {
        return getInstance().config.enableSameLayer;
    }

    public static boolean isWhiteScreenCheckEnabled(String appId) {
        List<String> appIds = getInstance().config.whiteScreenCheckAppIds;
        return appIds != null && (appIds.contains("*") || appIds.contains(appId));
    }

    /**
     * Whether the host app is a debuggable build.
     */
    public static boolean isDebugMode() {
        Context context = MSCEnvHelper.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static long getSlideUpAnimationDuration() {
        return getInstance().config.slideUpAnimationDuration;
    }

    public static int getShadowAlpha() {
        return getInstance().config.shadowAlpha;
    }

    public static float getScreenshotScale() {
        return getInstance().config.screenshotScale;
    }

    public static int getLoadErrorCodeLimit() {
        return getInstance().config.loadErrorCodeLimit;
    }
}
