/*
 * Treats local and remote app info as the same package only when both are non-null and their
 * appId, versionName and buildId are equal; TextUtils.equals counts two null values as equal.
 */
package com.meituan.msc.modules.update;

import android.text.TextUtils;

import com.meituan.msc.modules.update.bean.AppInfo;

public class PackageInfoUtils {
    public static boolean isSamePackage(AppInfo infoLocal, AppInfo infoRemote) {
        if (infoLocal == null || infoRemote == null) {
            return false;
        }
        // appId
        if (!TextUtils.equals(infoLocal.getAppId(), infoRemote.getAppId())) {
            return false;
        }

        // versionName
        if (!TextUtils.equals(infoLocal.getVersionName(), infoRemote.getVersionName())) {
            return false;
        }

        // buildId
        if (!TextUtils.equals(infoLocal.getBuildId(), infoRemote.getBuildId())) {
            return false;
        }
        return true;
    }
}
