package com.sankuai.meituan.android.knb.util;

import android.os.Build;

/**
 * Whether the system keeps hardware identifiers (IMEI, MAC) from apps (Android 10 and later).
 */
public class DeviceIdUtils {

    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
