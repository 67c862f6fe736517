package com.meituan.android.common.locate.navipos;

import java.util.List;

public final class NaviPosUtils {

    private NaviPosUtils() {
    }

    public static boolean isLatReasonable(double lat) {
        return lat >= -90 && lat <= 90 && lat != 0;
    }

    public static boolean isLonReasonable(double lon) {
        return lon >= -180 && lon <= 180 && lon != 0;
    }

    /**
     * Azimuth from one point to the next, in degrees clockwise from north, in [0, 360).
     */
    public static double calAziOfPoints(LocationInfo from, LocationInfo to) {
        double lat1 = Math.toRadians(from.getLat());
        double lat2 = Math.toRadians(to.getLat());
        double dLon = Math.toRadians(to.getLon() - from.getLon());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        double azimuth = Math.toDegrees(Math.atan2(y, x));
        return (azimuth + 360) % 360;
    }

    /**
     * The turn from azimuth a to azimuth b, in (-180, 180]; e.g. 350 to 10 is 20.
     */
    public static double calAziDiff(double a, double b) {
        double diff = (b - a) % 360;
        if (diff > 180) {
            diff -= 360;
        } else if (diff <= -180) {
            diff += 360;
        }
        return diff;
    }

    /**
     * Least-squares slope of values over keys; 0 with fewer than two points or one key only.
     */
    public static double slopeCalculation(List<Double> keys, List<Double> values) {
        int n = Math.min(keys.size(), values.size());
        if (n < 2) {
            return 0;
        }
        double meanX = 0;
        double meanY = 0;
        for (int i = 0; i < n; i++) {
            meanX += keys.get(i);
            meanY += values.get(i);
        }
        meanX /= n;
        meanY /= n;
        double sxy = 0;
        double sxx = 0;
        for (int i = 0; i < n; i++) {
            double dx = keys.get(i) - meanX;
            sxy += dx * (values.get(i) - meanY);
            sxx += dx * dx;
        }
        return sxx == 0 ? 0 : sxy / sxx;
    }
}
