/*
 * Parses decimal strings to long or int, falling back to the caller's default on empty or bad
 * input.
 */
package com.meituan.banma.base.common.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.banma.base.common.AppContext;

public class ParseUtil {
    public static long parseLongOrDefault(@NonNull String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            // Only debuggable builds show the error, in a long toast. An empty string returns
            // earlier with no toast.
            if (AppDebugUtil.isDebuggable(AppContext.getApplication())) {
                ToastUtil.showToast("ParseLong err: " + e.toString(), false);
            }
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(@NonNull String str, int defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Out-of-range input fails too: "3000000000" throws here and yields defaultValue.
            return Integer.parseInt(str);
        } catch (Exception e) {
            if (AppDebugUtil.isDebuggable(AppContext.getApplication())) {
                ToastUtil.showToast("ParseInt err: " + e.toString(), false);
            }
            return defaultValue;
        }
    }
}
