/*
 * Reads the host app's facts on every call instead of caching them. The app label and version code
 * come from the package manager through the engine's context. Channel, environment and dev mode
 * come straight from the config that MRNConfigHolder holds. One shared instance serves all
 * callers, and a missing engine context gives an empty name or version 0 rather than an exception.
 */
package com.meituan.android.mrn.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.mrn.engine.MRNEngine;

/**
 * The host app's identity as the container's tools report it: name and version from the app
 * itself, channel, environment and dev mode from the MRN config.
 */
public class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Looks up this app's own package with no extra flags. Gives null when the engine has no
     * context yet or the lookup throws, so callers must handle null.
     */
    private PackageInfo packageInfo() {
        Context context = MRNEngine.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppName() {
        Context context = MRNEngine.getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        // 0 stands for unknown: no engine context, or the package lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public String getChannel() {
        return MRNConfigHolder.getConfig().getChannel();
    }

    public String getEnvironment() {
        return MRNConfigHolder.getConfig().getEnvironment();
    }

    public boolean isDevMode() {
        return MRNConfigHolder.getConfig().isDebugMode();
    }
}
