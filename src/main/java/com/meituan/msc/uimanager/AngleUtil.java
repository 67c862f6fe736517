package com.meituan.msc.uimanager;

/**
 * Angles of transforms: the page gives degrees, the view wants radians.
 */
public class AngleUtil {

    public static double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180d;
    }

    /**
     * A bare number angle (degrees) in radians.
     */
    public static double convertAngle(double degrees) {
        return degreesToRadians(degrees);
    }
}
