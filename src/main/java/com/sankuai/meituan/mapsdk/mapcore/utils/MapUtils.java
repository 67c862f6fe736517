package com.sankuai.meituan.mapsdk.mapcore.utils;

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
}
