/*
 * Projects latitude/longitude onto a sphere of radius 6378137 m with the spherical Mercator
 * formulas, and inverts that projection. The two static methods share only that radius, so a point
 * passed through toPoint and then toLatLng comes back with the same coordinates, up to rounding.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils.geo;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.PointD;

/**
 * Converts between latitude/longitude and the spherical Mercator plane in meters (x east, y
 * north, origin at 0°, 0°).
 */
public final class GeoConverter {

    private static final double EARTH_RADIUS = 6378137.0;

    private GeoConverter() {
    }

    public static PointD toPoint(LatLng latLng) {
        // x is the arc length along the equator, so longitude 180° gives π·6378137 ≈ 20037508 m; a
        // null latLng throws here.
        double x = Math.toRadians(latLng.longitude) * EARTH_RADIUS;
        double lat = Math.toRadians(latLng.latitude);
        // The equator maps to y = 0: latitude 0 gives tan(π/4) = 1, and log(1) = 0. y grows
        // without bound toward the poles.
        double y = Math.log(Math.tan(Math.PI / 4 + lat / 2)) * EARTH_RADIUS;
        return new PointD(x, y);
    }

    public static LatLng toLatLng(PointD point) {
        double longitude = Math.toDegrees(point.x / EARTH_RADIUS);
        // This undoes the latitude stretch: y = 0 gives exp(0) = 1, atan(1) = π/4, and 2·π/4 − π/2
        // = 0, so latitude 0.
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(point.y / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
