/*
 * Maps context-based toast calls onto ToastUtil.showToastWithGravity. Every overload ends in the
 * gravity variant, with gravity 0 by default.
 */
package com.meituan.banma.base.common.utils;

import android.content.Context;
import android.support.annotation.StringRes;

public class ToastUtil2 {
    public static void showToast(Context context, String message, boolean longDuration) {
        showToast(context, message, longDuration, 0);
    }

    public static void showToast(Context context, String message, boolean longDuration, int gravity) {
        // The flag is negated, so longDuration true passes false, and the context is not used
        // here.
        ToastUtil.showToastWithGravity(message, !longDuration, gravity);
    }

    public static void showToast(Context context, @StringRes int messageId, boolean longDuration) {
        showToast(context, context.getString(messageId), longDuration);
    }
}
