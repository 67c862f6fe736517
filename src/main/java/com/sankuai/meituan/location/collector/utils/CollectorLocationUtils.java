package com.sankuai.meituan.location.collector.utils;

import android.content.Context;
import android.location.Location;

/**
 * Checks on the fixes the collector records.
 */
public final class CollectorLocationUtils {

    private CollectorLocationUtils() {
    }

    /**
     * A fix is valid when its coordinates are real numbers in range and not the (0, 0) a provider
     * reports before it has a position.
     */
    public static boolean isValidLocation(Context context, Location location) {
        if (location == null) {
            return false;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (Double.isNaN(latitude) || Double.isNaN(longitude)
                || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
            return false;
        }
        return latitude != 0 || longitude != 0;
    }
}
