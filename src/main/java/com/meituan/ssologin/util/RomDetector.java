package com.meituan.ssologin.util;

import android.content.Context;
import android.os.Build;

/**
 * Which vendor system the device runs, for its own way of darkening status bar icons:
 * 1 MIUI, 4 Flyme, 6 ColorOS, 0 other.
 */
public class RomDetector {

    public static int detectRom(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            return 1;
        } else if (manufacturer.contains("meizu")) {
            return 4;
        } else if (manufacturer.contains("oppo")) {
            return 6;
        }
        return 0;
    }
}
