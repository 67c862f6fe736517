/*
 * Immutable pair of corners whose longitude span may cross the 180° meridian. contains answers
 * false for any invalid bounds or null point.
 */
package com.sankuai.meituan.mapsdk.maps.model;

/**
 * A rectangle on the map given by its south-west and north-east corners.
 */
public final class LatLngBounds {

    public final LatLng southwest;

    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean isValid() {
        // Latitudes must be ordered, but longitudes need not be. A southwest longitude east of the
        // northeast one means the box crosses the 180° meridian.
        return southwest != null && northeast != null && southwest.isValid() && northeast.isValid()
                && southwest.latitude <= northeast.latitude;
    }

    public boolean contains(LatLng point) {
        if (!isValid() || point == null) {
            return false;
        }
        boolean inLatitude = point.latitude >= southwest.latitude && point.latitude <= northeast.latitude;
        // Example: southwest longitude 170 and northeast −170. A point at 175 passes the first
        // test, −175 passes the second, and 0 fails both.
        boolean inLongitude = southwest.longitude <= northeast.longitude
                ? point.longitude >= southwest.longitude && point.longitude <= northeast.longitude
                : point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
        return inLatitude && inLongitude;
    }
}
