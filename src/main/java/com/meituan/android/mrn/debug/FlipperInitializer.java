/*
 * Starts the Flipper debugging plugin by reflection when the app is debuggable or the stored
 * "flipper_enable" switch is on. Failures, including a missing plugin class, are caught and only
 * printed.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import com.meituan.android.mrn.common.MRNStorage;

import java.lang.reflect.Method;

public class FlipperInitializer {

    public static void init(Context context) {
        if (context != null && isFlipperEnabled(context)) {
            try {
                // 通过反射初始化flipper
                Method method = Class.forName(
                                "com.meituan.android.flipperplugin.MRNFlipperManager")
                        .getMethod("init", Context.class);
                // Calls the static init method, hence the null receiver.
                method.invoke(null, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFlipperEnabled(Context context) {
        try {
            return DebugHelper.isDebuggable(context)
                    || MRNStorage.getBoolean(context, "flipper_enable", false);
        } catch (Exception e) {

        }
        return false;
    }
}
