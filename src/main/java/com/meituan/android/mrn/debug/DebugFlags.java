/*
 * Holds process-wide debug switches in static fields and derives debug state from the app's
 * manifest flag and stored switches. debugMode, mrnDevEnabled and prodEnabled are set and read
 * through plain accessors, and setDebugMode also copies its value into RawClient. The
 * Context-based checks combine the FLAG_DEBUGGABLE bit with values from MRNStorage and
 * ConfigProvider, and turn caught exceptions into fixed answers.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.config.ConfigProvider;
import com.meituan.android.mrn.utils.RawClient;

public final class DebugFlags {

    private static boolean debugMode;
    private static boolean mrnDevEnabled;
    /**
     * Starts true, so getEnvName reports "prod" until setProdEnabled(false) is called.
     */
    private static boolean prodEnabled = true;
    @Deprecated
    public static boolean legacyFlagA;
    @Deprecated
    public static boolean legacyFlagB;
    @Deprecated
    public static boolean legacyFlagC = true;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
        //init RawClient debugMode
        RawClient.debugMode = mode;
    }

    public static boolean isMrnDevEnabled() {
        return mrnDevEnabled;
    }

    public static void setMrnDevEnabled(boolean enabled) {
        mrnDevEnabled = enabled;
    }

    public static boolean isProdEnabled() {
        return prodEnabled;
    }

    public static void setProdEnabled(boolean prodEnabled) {
        DebugFlags.prodEnabled = prodEnabled;
    }

    public static boolean isDebugKitEnabled(Context context) {
        // Reads the stored "mrn_debug_kit" switch, off by default.
        return MRNStorage.getBoolean(context, "mrn_debug_kit", false);
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isDebuggable(Context context) {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application info. Any exception, such as one
            // from a null context, yields false.
            return (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean shouldEnableDebug(Context context) {
        try {
            boolean notDebuggable = !isDebuggable(context);
            boolean devMode = ConfigProvider.getInstance().isDevMode();
            return notDebuggable && !devMode;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 是否启用调试工具
     *
     * @param context Application Context
     * @return 是否开启调试工具
     */
    public static boolean isDebugToolEnabled(Context context) {
        try {
            // A debuggable build always gets the tools; other builds get them only when the stored
            // debug kit switch is on.
            return isDebuggable(context) || isDebugKitEnabled(context);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getEnvName() {
        // Only two values are possible, "prod" and "dev".
        return DebugFlags.isProdEnabled() ? "prod" : "dev";
    }

}
