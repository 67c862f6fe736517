/*
 * Gathers process-wide debug switches as static fields and answers whether debug features may be
 * used. The debug flag, the extra flag and the prod/dev mode are held only in memory. The
 * debug-kit switch is read from MRN storage, and debuggability comes from the application flags.
 * Each context-based check catches exceptions and returns a fixed fallback.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.config.MRNConfigHolder;
import com.meituan.android.mrn.utils.DebugFlag;

/**
 * Debug辅助类
 */
public final class DebugHelper {
    private static boolean debugMode;
    private static boolean productMode = true;
    private static boolean extraFlag;

    public static void setDebugMode(boolean enable) {
        // Mirrored into DebugFlag.enabled, so code reading that flag follows the same setting.
        debugMode = enable;
        DebugFlag.enabled = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isDebugKitEnabled(Context context) {
        return MRNStorage.getBoolean(context, "mrn_debug_kit", false);
    }

    @Deprecated
    public static boolean legacyDebugFlag = false;

    @Deprecated
    public static boolean legacyDevFlag = false;

    @Deprecated
    public static boolean legacyEnabledFlag = true;

    public static void setExtraFlag(boolean enable) {
        extraFlag = enable;
    }

    public static boolean isExtraFlag() {
        return extraFlag;
    }

    // 判断当前App是否为Debuggable环境
    public static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags; a null context throws inside
            // the try and yields false.
            return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 设置MRN环境, true 对应 prod, false 对应 dev
     */
    public static void setProductMode(boolean enable) {
        productMode = enable;
    }

    public static boolean isProductMode() {
        return productMode;
    }

    // 非Debuggable且非测试渠道时返回true
    public static boolean isSafeToUse(Context context) {
        try {
            boolean isDebuggable = isDebuggable(context);
            boolean testChannel = MRNConfigHolder.getConfig().isTestChannel();
            // True only when the app is not debuggable and the config reports no test channel; if
            // reading the config throws, control falls through to true.
            return !isDebuggable && !testChannel;
        } catch (Exception e) {

        }
        return true;
    }

    public static String getModeName() {
        return isProductMode() ? "prod" : "dev";
    }

    public static boolean isDebugAvailable(Context context) {
        try {
            // Either the debuggable flag or the stored "mrn_debug_kit" switch is enough; any
            // exception gives false.
            return isDebuggable(context) || DebugHelper.isDebugKitEnabled(context);
        } catch (Exception e) {
            return false;
        }
    }
}
