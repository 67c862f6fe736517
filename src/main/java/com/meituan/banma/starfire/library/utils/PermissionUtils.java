/*
 * Checks runtime permissions against the REQUIRED_PERMISSIONS array from the permission module.
 * hasRequiredPermissions and hasAllPermissions both funnel into hasPermissions, which needs every
 * listed permission granted.
 */
package com.meituan.banma.starfire.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.meituan.banma.permission.Permission;
import com.meituan.banma.starfire.library.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: starfire/library模块必需的动态权限校验帮助类
 */

public class PermissionUtils {
    public static AtomicBoolean permissionChecked = new AtomicBoolean(false);
    /**
     * The anonymous subclass's initializer fills a mutable copy of the required array once, at
     * class load; changing this list does not change what hasRequiredPermissions checks, since
     * that method reads the array directly.
     */
    public static final List<String> requiredPermissions = new ArrayList<String>() {
        {
            addAll(Arrays.asList(Permission.PermissionConstants.REQUIRED_PERMISSIONS));
        }
    };

    public static boolean hasRequiredPermissions(@NonNull Context context) {
        return hasAllPermissions(context.getApplicationContext(), Permission.PermissionConstants.REQUIRED_PERMISSIONS);
    }

    public static boolean hasAllPermissions(@NonNull Context context, @NonNull String... permissions) {
        return hasPermissions(context, Arrays.asList(permissions));
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull List<String> permissions) {
        // Android 6.0以下 默认返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so the check reports true.
            return true;
        }
        // An empty list returns true; otherwise the loop stops at the first permission that is not
        // granted.
        for (String p : permissions) {
            int permissionState;
            try {
                permissionState = ContextCompat.checkSelfPermission(context, p);
            } catch (Throwable e) {
                Logger.log("checkPermission error: ", e.getMessage());
                // A check that throws counts as granted and ends the loop, so any later
                // permissions in the list go unchecked.
                return true;
            }
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
