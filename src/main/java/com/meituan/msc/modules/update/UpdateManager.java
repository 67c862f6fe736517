package com.meituan.msc.modules.update;

import android.content.SharedPreferences;

import com.meituan.msc.extern.MSCEnvHelper;

/**
 * Switches of the business-package update kept in MSC's default preferences: whether business
 * packages are updated at all, and whether the automator's mocked package-service answers are on.
 * Outside production the packages come from the package service's test (internal) environment.
 */
public class UpdateManager {
    private static final String KEY_ENABLED = "msc_biz_package_update_enabled";
    private static final String KEY_MOCK = "msc_biz_package_update_mock";

    private static SharedPreferences prefs() {
        return MSCEnvHelper.getDefaultSharedPreferences();
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static boolean isTestEnvironment() {
        return !MSCEnvHelper.getEnvInfo().isProdEnv();
    }

    public static boolean isInternal() {
        return isTestEnvironment();
    }

    public static boolean isMockEnabled() {
        return prefs().getBoolean(KEY_MOCK, false);
    }

    public static void setMockEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_MOCK, enabled).apply();
    }
}
