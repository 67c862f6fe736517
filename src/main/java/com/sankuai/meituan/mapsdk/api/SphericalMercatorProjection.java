/*
 * Converts between coordinates and points in a square world worldWidth units wide, using spherical
 * Mercator with x growing east and y growing south.
 */
package com.sankuai.meituan.mapsdk.api;

import com.sankuai.meituan.mapsdk.api.model.LatLng;

public class SphericalMercatorProjection {
    public final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    public LatLng toLatLng(Point point) {
        if (point == null) {
            return null;
        }

        // Inverse of toPoint: the point is scaled to the unit square and centred before longitude
        // and latitude are recovered.
        double x = point.x / worldWidth - 0.5;
        double lng = x * 360;

        double y = 0.5 - (point.y / worldWidth);
        double lat = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;

        return new LatLng(lat, lng);
    }

    public Point toPoint(LatLng latlng) {
        if (latlng == null) {
            return null;
        }

        double x = latlng.longitude / 360 + 0.5;
        double siny = Math.sin(Math.toRadians(latlng.latitude));
        // For latitude 0 and longitude 0 both x and y are 0.5, giving (worldWidth/2,
        // worldWidth/2); longitude 180 gives x = 1. At latitude 90 the log is infinite, so y
        // becomes negative infinity.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + 0.5;

        return new Point(x * worldWidth, y * worldWidth);
    }
}
