/*
 * Reports whether all given runtime permissions are usable by testing each one's app-op mode and
 * then its ordinary grant; the varargs form only wraps its array for the list form.
 */
package com.meituan.banma.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class PermissionChecker {

    public static boolean isGranted(Context context, List<String> permissions) {
        // Before API 23 (M), permissions are granted at install time, so every request passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            // A permission with no app-op is skipped entirely, including the grant check below.
            if (TextUtils.isEmpty(op)) continue;

            try {
                int result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                // Only MODE_IGNORED denies here; if this call throws, the error is logged and the
                // grant check still runs.
                if (result == AppOpsManagerCompat.MODE_IGNORED) {
                    return false;
                }
            } catch (Throwable e) {
                Log.e("noteProxyOp error: ", e.getMessage());
            }

            try {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Throwable e) {
                Log.e("checkPermission error: ", e.getMessage());
                // 检查异常时不再检查其余权限
                break;
            }
        }
        // Also reached for an empty list, or after the break above.
        return true;
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }
}
