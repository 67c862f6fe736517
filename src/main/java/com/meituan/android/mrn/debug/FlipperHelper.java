/*
 * Calls a static init(Context) found by reflection, but only when the app is debuggable or the
 * stored "flipper_enable" switch is on.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import com.meituan.android.mrn.common.MRNStorage;

import java.lang.reflect.Method;

public class FlipperHelper {

    public static void initFlipper(Context context) {
        if (context == null || !isFlipperEnabled(context)) {
            return;
        }
        try {
            // Flipper initializer is looked up by name, it may be absent from the build
            Class clazz = Class.forName("com.meituan.android.b.a");
            // The method is looked up as a public init(Context), and null is passed as the
            // receiver because the call is static.
            Method mth = clazz.getMethod("init", Context.class);
            mth.invoke(null, context);
        } catch (Throwable e) {
            // Any Throwable, including a missing class or an error thrown inside init, is printed
            // and swallowed so the caller carries on.
            e.printStackTrace();
        }
    }

    public static boolean isFlipperEnabled(Context context) {
        try {
            // Any exception, such as one from reading storage with a bad context, reports the
            // feature as off.
            return DebugFlags.isDebuggable(context) || MRNStorage.getBoolean(context, "flipper_enable", false);
        } catch (Exception e) {
            return false;
        }
    }
}
