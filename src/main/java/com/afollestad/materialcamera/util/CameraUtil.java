package com.afollestad.materialcamera.util;

import java.util.Locale;

/**
 * Camera helpers.
 */
public final class CameraUtil {

    private CameraUtil() {
    }

    /**
     * A duration as "mm:ss", or "h:mm:ss" from an hour up; a negative duration counts as 0.
     */
    public static String formatDuration(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
