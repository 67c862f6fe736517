/*
 * An immutable latitude/longitude pair in degrees. toString joins them with a comma using Java's
 * default double formatting, e.g. "39.9,116.4".
 */
package com.meituan.android.common.locate.model;

/**
 * A point on the earth in degrees.
 */
public class Coordinate {
    private final double latitude;
    private final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
