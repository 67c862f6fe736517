/*
 * Forwards toasts to the permission library's showToast, using the application instance when no
 * context is given and the short duration when none is given.
 */
package com.meituan.banma.starfire.utility;

import android.content.Context;

import com.meituan.banma.starfire.MainApplication;

/**
 * 应用内 Toast：以 Application 为上下文，在主线程弹出。
 */
public class ToastUtils {

    public static void show(String text, boolean isShortDuration) {
        show(MainApplication.getInstance(), text, isShortDuration);
    }

    public static void show(Context context, String text, boolean isShortDuration) {
        com.meituan.banma.starfire.library.permission.ToastUtils.showToast(context, text, isShortDuration, 0);
    }

    /**
     * Same as show; the one-argument form picks the short duration.
     */
    public static void showToast(String text, boolean isShortDuration) {
        show(text, isShortDuration);
    }

    public static void showToast(String text) {
        show(text, true);
    }
}
