package com.meituan.msi.permission.scope;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Whether a mini-program may use a scope of APIs (for example "Locate.once"): one of the system
 * permissions behind the scope must be granted to the app (fine or coarse location for the locate
 * scopes). A scope no system permission stands behind is allowed.
 */
public class PermissionChecker {

    private static final Map<String, String[]> SCOPE_PERMISSIONS;

    static {
        Map<String, String[]> scopes = new HashMap<>();
        String[] locate = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        scopes.put("Locate.once", locate);
        scopes.put("Locate.continuous", locate);
        SCOPE_PERMISSIONS = Collections.unmodifiableMap(scopes);
    }

    /**
     * The app id names the mini-program asking; the system grants permissions to the whole app,
     * so every mini-program gets the same answer.
     */
    public static boolean hasPermission(Context context, String scope, String appId) {
        String[] permissions = SCOPE_PERMISSIONS.get(scope);
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
