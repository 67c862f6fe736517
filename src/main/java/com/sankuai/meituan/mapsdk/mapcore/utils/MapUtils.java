package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

/**
 * Checks of what the map core hands the renderer.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /** A renderer handle is valid once the renderer has created the object: a positive number. */
    public static boolean isValidHandle(long handle) {
        return handle > 0;
    }

    public static boolean isValidLatLng(LatLng latLng) {
        return latLng != null && latLng.isValid();
    }

    /**
     * The app's map key, the manifest meta-data "com.sankuai.meituan.mapsdk.mapkey"; "" when absent.
     */
    public static String getMapKey(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("com.sankuai.meituan.mapsdk.mapkey");
            return key == null ? "" : String.valueOf(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A map key is valid when it is not empty and holds no whitespace.
     */
    public static boolean isValidKey(String key) {
        return key != null && !key.isEmpty() && !key.matches(".*\\s.*");
    }
}
