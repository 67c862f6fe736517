/*
 * Reports whether an app is installed by asking the package manager for its package info. The two
 * fixed-package checks first need PosterSupportChecker to report support, and otherwise answer
 * false without any query.
 */
package com.sankuai.android.share.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sankuai.android.share.common.poster.PosterSupportChecker;

public class AppInstallChecker {
    public static boolean isAppInstalled(Context context, String packageName) {
        // A null or empty name is rejected before querying, since no package could match it.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            ShareLogger.log("调用分享--isAppInstall，" + packageName + " 已安装");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeixinInstalled(Context context) {
        if (PosterSupportChecker.isWeixinSupported(context)) {
            return isAppInstalled(context, "com.tencent.mm");
        }
        return false;
    }

    public static boolean isQqInstalled(Context context) {
        if (PosterSupportChecker.isQqSupported(context)) {
            return isAppInstalled(context, "com.tencent.mobileqq");
        }
        return false;
    }
}
