/*
 * Converts between compass bearings in the range 0 to 360 and signed headings in the range -180 to
 * 180, and checks whether a start location is usable.
 */
package com.meituan.android.common.locate.megrez.library.utils;

import android.location.Location;

public class Utils {
    /**
     * A zero latitude or longitude counts as invalid, and so does a location with no bearing.
     */
    public static boolean isValidInertStartLocation(Location inertStartLocation) {
        return (null != inertStartLocation)
                && inertStartLocation.getLatitude() != 0
                && inertStartLocation.getLongitude() != 0
                && inertStartLocation.hasBearing();
    }

    public static float convertBearing2MegrezHeading(float mBearing) {
        // Bearings of 180 or more become negative, for example 270 becomes -90, while 90 stays 90.
        return mBearing < 180 ? mBearing : -(360 - mBearing);
    }

    public static float convertMegrezHeading2Bearing(float mHeading) {
        // This is the inverse of the method above, for example -90 becomes 270, so a round trip
        // returns the starting bearing.
        return mHeading < 0 ? mHeading + 360 : mHeading;
    }
}
