/*
 * Reads the FLAG_DEBUGGABLE bit of the application info, giving false when the context or its info
 * is null.
 */
package com.meituan.banma.base.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppDebugUtil {
    // 判断应用是否带有debuggable标记
    public static boolean isDebuggable(Context context) {
        if (context != null && context.getApplicationInfo() != null) {
            return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        return false;
    }
}
