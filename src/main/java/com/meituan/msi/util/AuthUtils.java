package com.meituan.msi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app may use a device capability for an API call: the location permission for
 * location lookups.
 */
public final class AuthUtils {

    private AuthUtils() {
    }

    /**
     * Whether the app holds a location permission, fine or coarse. The scene token names the
     * business scene that asks.
     */
    public static boolean isLocationAuthorized(Context context, String sceneToken) {
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
