/*
 * Reads the host app's version name once through the package manager and caches it, and checks
 * whether the running application's package name equals one fixed name.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.context.AppContextHolder;

public class AppInfo {
    private static String cachedVersion;

    static String getVersionName(Context context) {
        // An empty result from a failed read is not kept, so the next call retries the lookup.
        if (TextUtils.isEmpty(cachedVersion)) {
            cachedVersion = readVersionName(context);
        }
        return cachedVersion;
    }

    private static String readVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo pinfo = null;
        try {
            // Any failure here leaves pinfo null, which makes the method return an empty string.
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Throwable e) {
        }

        return pinfo == null ? "" : pinfo.versionName;
    }

    public static boolean isMeituanApp() {
        // Returns false when no application is registered yet.
        return AppContextHolder.getApplication() != null && TextUtils.equals("com.sankuai.meituan", AppContextHolder.getApplication().getPackageName());
    }
}
