/*
 * Shows short or long toasts from a string or a string resource, always through the application
 * context, and does nothing when the context is null.
 */
package com.meituan.banma.bioassay.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the liveness-check screens; a null context (a detached fragment) shows nothing.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showToast(Context context, String text, boolean longDuration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int textRes, boolean longDuration) {
        if (context == null) {
            return;
        }
        // The resource is resolved only after the null check, so a null context never reaches
        // getString.
        showToast(context, context.getString(textRes), longDuration);
    }
}
