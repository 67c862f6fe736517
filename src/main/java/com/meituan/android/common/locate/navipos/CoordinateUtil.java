/*
 * Provides coordinate helpers that the navigation filters use for distances between GPS fixes.
 * format renders a latitude and longitude pair through one shared NumberFormat set in the static
 * block. getDistance computes the ellipsoidal distance in metres by iterating on the longitude
 * difference until it converges, with a cap on the number of passes.
 */
package com.meituan.android.common.locate.navipos;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 坐标转换工具类
 */
public final class CoordinateUtil {
    /**
     * Locale.US fixes the decimal mark as a dot, so it cannot clash with the comma separator.
     */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat
            .getNumberInstance(Locale.US);
    private static final String DEFAULT_SEPARATOR = ",";

    static {
        // A value is rounded half-up to at most six decimals, and trailing zeros are dropped, so
        // format(39.9087654, 116.3975) gives "39.908765,116.3975".
        NUMBER_FORMAT.setMaximumFractionDigits(6);
        NUMBER_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
    }

    private CoordinateUtil() {
    }

    /**
     * 将坐标转换为“纬度,经度”形式的字符串
     */
    public static String format(double latitude, double longitude) {
        StringBuilder sb = new StringBuilder(25);
        String latString = NUMBER_FORMAT.format(latitude);
        String lngString = NUMBER_FORMAT.format(longitude);

        sb.append(latString).append(DEFAULT_SEPARATOR).append(lngString);

        return sb.toString();
    }


    /**
     * Vincenty 椭球距离公式（迭代求解）
     */
    public static double getDistance(double lat1, double lng1, double lat2,
                                     double lng2) {
        double majorAxis = 6378137;      // 椭球长半轴
        double minorAxis = 6356752.3142; // 椭球短半轴
        double rad = Math.PI / 180.0;
        // f is the flattening and ePrimeSq the second eccentricity squared, both derived from the
        // two axes.
        double f = (majorAxis - minorAxis) / majorAxis;
        double ePrimeSq = (majorAxis * majorAxis - minorAxis * minorAxis)
                / (minorAxis * minorAxis);
        double L = rad * lng2 - rad * lng1;
        // U1 and U2 are the reduced latitudes on the ellipsoid.
        double U1 = Math.atan(Math.tan(rad * lat1) * (1.0 - f));
        double U2 = Math.atan(Math.tan(rad * lat2) * (1.0 - f));
        double cosU1 = Math.cos(U1);
        double cosU2 = Math.cos(U2);
        double sinU1 = Math.sin(U1);
        double sinU2 = Math.sin(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;
        int iteration = 0;
        double lambda = L;
        double deltaSigma = 0.0;
        double sigma = 0.0;
        double A = 0.0;
        // The loop runs for at most 20 passes. If lambda has not converged by then, the values
        // from the last pass are used.
        while (iteration < 20) {
            double cosLambda = Math.cos(lambda);
            double sinLambda = Math.sin(lambda);
            double term1 = cosU2 * sinLambda;
            double term2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSigma = Math.sqrt(term1 * term1 + term2 * term2);
            double cosSigma = sinU1sinU2 + cosLambda * cosU1cosU2;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha;
            // A zero sinSigma means the two points coincide, and this guard avoids a division by
            // zero.
            if (sinSigma == 0.0) {
                sinAlpha = 0.0;
            } else {
                sinAlpha = cosU1cosU2 * sinLambda / sinSigma;
            }
            double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
            double cos2SigmaM;
            // cosSqAlpha is zero only for a path along the equator, where cos2SigmaM is taken as
            // zero.
            if (cosSqAlpha == 0.0) {
                cos2SigmaM = 0.0;
            } else {
                cos2SigmaM = cosSigma - 2.0 * sinU1sinU2 / cosSqAlpha;
            }
            double uSq = cosSqAlpha * ePrimeSq;
            A = 1.0 + uSq / 16384.0 * (4096.0 + (-768.0 + (320.0 - 175.0 * uSq) * uSq) * uSq);
            double B = (uSq * (-128.0 + (74.0 - 47.0 * uSq) * uSq) + 256.0) * (uSq / 1024.0);
            double C = f / 16.0 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * f + 4.0);
            double cos2SigmaMSq = cos2SigmaM * cos2SigmaM;
            deltaSigma = (((-1.0 + 2.0 * cos2SigmaMSq) * cosSigma
                    - (cos2SigmaMSq * 4.0 + -3.0) * (B / 6.0 * cos2SigmaM * (-3.0 + 4.0 * sinSigma * sinSigma)))
                    * (B / 4.0) + cos2SigmaM) * (B * sinSigma);
            double nextLambda = L
                    + ((cos2SigmaM + cosSigma * C * (-1.0 + 2.0 * cos2SigmaM * cos2SigmaM)) * (sinSigma * C) + sigma)
                    * (sinAlpha * ((1.0 - C) * f));
            // For identical points lambda and nextLambda are both 0, so the ratio is NaN and never
            // breaks the loop. The loop then runs all 20 passes, and sigma and deltaSigma stay 0,
            // which returns a distance of 0.
            if (Math.abs((nextLambda - lambda) / nextLambda) < 1e-12) {
                break;
            }
            iteration++;
            lambda = nextLambda;
        }
        // The distance is minorAxis times A times (sigma minus deltaSigma). It is cast to float
        // before being widened back, which keeps only about seven significant digits.
        return (float) ((sigma - deltaSigma) * (A * minorAxis));
    }

}
