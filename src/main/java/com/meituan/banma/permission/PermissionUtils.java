/*
 * Checks whether all given permissions are granted. Below Android M it answers true. Otherwise
 * each permission is checked first against its app-op, if it has one, and then with the regular
 * permission check, and the method returns false at the first denial.
 */
package com.meituan.banma.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        return hasPermissions(context,Arrays.asList(permissions));
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty list yields true. A permission without an app-op is skipped before the regular
        // check as well, so it never makes the result false.
        for (String permission : permissions) {
            // 如果当前权限有对应的OP值，则尝试检查该op权限
            String op = AppOpsManagerCompat.permissionToOp(permission);
            //如果没有OP值，跳过该权限
            if (TextUtils.isEmpty(op)) {
                continue;
            }
            try {
                // Only MODE_IGNORED counts as denied here. An exception is just logged, and the
                // regular check still runs.
                if (AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName()) == AppOpsManagerCompat.MODE_IGNORED) {
                    return false;
                }
            } catch (Throwable e) {
                Log.e("noteProxyOp error: ", e.getMessage());
            }

            // 检查普通权限
            try {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Throwable e) {
                Log.e("checkPermission error: ", e.getMessage());
                return true;
            }
        }

        return true;
    }
}
