/*
 * Static helpers that read package data, check whether an Activity is still usable, and test
 * runtime permissions. Most of them turn a null Context, Activity or permission list into an empty
 * string or false.
 */
package com.sankuai.titans.protocol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class AppUtils {

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }

        PackageInfo packageInfo = null;

        // Any failure, such as the package not being found, leaves packageInfo null, and the
        // method then returns an empty string.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

        } catch (Throwable e) {
            // ignored, falls back to an empty version name
        }

        return packageInfo != null ? packageInfo.versionName : "";
    }

    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static boolean isActivityAlive(Activity activity) {
        boolean isAlive = activity != null && !activity.isFinishing();
        // isDestroyed exists only from API 17, JELLY_BEAN_MR1, so on older versions only the
        // finishing check applies.
        if (isAlive && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAlive = !activity.isDestroyed();
        }
        return isAlive;
    }

    public static boolean hasPermission(Context context, String permission) {
        // The check uses the application Context, and a null or empty permission name counts as
        // not granted.
        return !(context == null || TextUtils.isEmpty(permission))
                && ActivityCompat.checkSelfPermission(context.getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Context context, List<String> permissions) {
        if (permissions == null) {
            return false;
        }
        // Starts true, so an empty list reports true. The loop stops at the first permission not
        // granted: for [CAMERA granted, LOCATION denied, RECORD_AUDIO], it returns false after
        // LOCATION and never checks RECORD_AUDIO.
        boolean hasAll = true;
        for (String permission : permissions) {
            hasAll = hasPermission(context, permission);
            if (!hasAll){
                break;
            }
        }
        return hasAll;
    }

    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        // A null array gives false; otherwise the array is wrapped as a list, so an empty array
        // gives true.
        return hasAllPermissions(context, Arrays.asList(permissions));
    }
}
