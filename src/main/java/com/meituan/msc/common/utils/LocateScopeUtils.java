/*
 * Helpers for location scopes. One checks a requested scope list for either location scope name.
 * The other asks PermissionChecker whether an app holds either one.
 */
package com.meituan.msc.common.utils;

import android.content.Context;

import com.meituan.msi.permission.scope.PermissionChecker;

public class LocateScopeUtils {

    public static boolean hasLocateScope(String[] scopes) {
        // The array must be non-null; null entries are skipped rather than matched.
        for (String scope : scopes) {
            if (scope != null && (scope.equals("Locate.once") || scope.equals("Locate.continuous"))) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkLocateScope(Context context, String appId) {
        // Short-circuits, so the continuous check runs only when the once check fails.
        return PermissionChecker.hasPermission(context, "Locate.once", appId)
                || PermissionChecker.hasPermission(context, "Locate.continuous", appId);
    }
}
