package com.sankuai.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Replacement for the common-utils app helper (outside library): the installed package's info,
 * or an empty one when it cannot be read.
 */
public class Utils {

    public static PackageInfo getCurrentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            PackageInfo info = new PackageInfo();
            info.versionName = "";
            return info;
        }
    }
}
