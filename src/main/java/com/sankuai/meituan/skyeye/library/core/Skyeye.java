/*
 * Static entry point holding global settings: the debug logging flag, the enabled switch, the
 * product name used as the Horn config key, and a lazily made monitor that the report methods
 * delegate to. The application context is taken from AppContextHolder when first needed.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.context.AppContextHolder;
import com.sankuai.meituan.config.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户可用的全局配置类
 */
public final class Skyeye {
    /**
     * Other classes check this before writing debug lines to standard output.
     */
    public static boolean debugEnabled = false;
    /**
     * Used by HornConfigLoader as the key for registering and reading config.
     */
    private static String productName = "skyeye_product_android";
    private static ISkyeyeMonitor monitor;

    private static Application application;
    /**
     * When false, RuleManager allows every report without loading rules.
     */
    private static volatile boolean enabled = true;


    private Skyeye() {
    }

    public static ISkyeyeMonitor getMonitor() {
        // Double-checked so only one SkyeyeMonitorImpl is created.
        if (monitor == null) {
            synchronized (Skyeye.class) {
                if (monitor == null) {
                    monitor = new SkyeyeMonitorImpl();
                }
            }
        }
        return monitor;
    }

    // 用户配置的内容
    private static MetricsStorage bizConfig;
    private static HashMap<String, Object> extras = new HashMap<>();

    public static MetricsStorage getBizConfig() {
        return bizConfig;
    }

    public static void report(String business, String module, String name, Map value) {
        getMonitor().report(business, module, name, value);
    }

    public static void reportFrom(String business, String module, String name, String from, Map value) {
        getMonitor().reportFrom(business, module, name, from, value);
    }

    // product name
    private static ProductNameProvider productProvider;

    static class ProductNameProvider {
        private static String overrideName = "";

        String getName() {
            // An empty override falls back to BuildConfig.PACKAGE_TYPE.
            return TextUtils.isEmpty(overrideName) ? BuildConfig.PACKAGE_TYPE : overrideName;
        }
    }

    static String getProductName() {
        return productName;
    }

    static Context getApplicationContext() {
        // Cached after the first non-null lookup; if AppContextHolder has no application yet, the
        // next call tries again.
        if (application == null) {
            application = AppContextHolder.getApplication();
        }
        return application;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static synchronized String getProductFlavor() {
        // Returns "NONE" when no provider is set or its name is null.
        if (productProvider == null || productProvider.getName() == null) {
            return "NONE";
        }
        return productProvider.getName();
    }
}
