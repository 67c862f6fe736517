/*
 * Small numeric helpers: clamping, angle and distance normalization, and lookup of a grid cell in
 * the unit square. A further helper queries the device's OpenGL ES version.
 */
package com.sankuai.meituan.mapsdk.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.sankuai.meituan.mapsdk.mapcore.SystemInfo;

public final class MapUtils {

    /**
     * If min exceeds max, the result is min, because the max with min is applied last.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    // Wraps any angle into [0, 360)
    public static float normalizeAngle(float degree) {
        // Adding 360 before the second modulo handles negatives: -90 % 360 is -90, plus 360 is
        // 270, and 270 % 360 stays 270.
        return (degree % 360f + 360f) % 360f;
    }

    // Magnitude of the distance offset by 1000
    public static float normalizeDistance(float distance) {
        // Negative input is flipped, so -5 and 5 both return 1005.
        if (distance <= 0) {
            distance = Math.abs(distance);
        }
        return 1000 + distance;
    }

    /**
     * Any failure, such as a null context, yields an empty string instead of throwing.
     */
    public static String getGlEsVersion2() {
        String v = "";
        try {
            final Context context = SystemInfo.getContext();
            final ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            final ConfigurationInfo info = manager.getDeviceConfigurationInfo();
            v = info.getGlEsVersion();
        } catch (Exception e) {
        }

        return v;
    }


    public static float clampToUnit(float value) {
        // NaN fails both comparisons and is returned unchanged; the same holds for the method
        // below.
        if (value < 0f) {
            value = 0f;
        }
        if (value >= 1f) {
            value = 1f;
        }

        return value;
    }

    public static float clampToUnitRange(float value) {
        if (value < 0f) {
            value = 0f;
        }
        if (value >= 1f) {
            value = 1f;
        }
        return value;
    }

    // Maps a point of the unit square to one of nine grid cells
    public static int classifyRegion(float X, float Y) {

        // Bounds are inclusive on the lower band, so 0.25 belongs to the first column or row. The
        // centre cell is 0, and a point with a coordinate above 1 falls through to 8. For example,
        // (0.5, 0.5) gives 0 and (0.1, 0.9) gives 7.
        if ((X <= 0.25) && (Y <= 0.25)) {
            return 5;
        }
        if ((X <= 0.75) && (Y <= 0.25)) {
            return 3;
        }
        if ((X <= 1) && (Y <= 0.25)) {
            return 6;
        }
        if ((X <= 0.25) && (Y <= 0.75)) {
            return 1;
        }
        if ((X <= 0.75) && (Y <= 0.75)) {
            return 0;
        }
        if ((X <= 1) && (Y <= 0.75)) {
            return 2;
        }
        if ((X <= 0.25) && (Y <= 1)) {
            return 7;
        }
        if ((X <= 0.75) && (Y <= 1)) {
            return 4;
        }
        return 8;
    }
}
