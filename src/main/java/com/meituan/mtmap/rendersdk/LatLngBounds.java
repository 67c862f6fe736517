/*
 * Represents an axis-aligned box by its southwest and northeast corners and tests points and other
 * boxes against it. fromLatLngs takes the minimum and maximum latitude and longitude of a set of
 * points, with the smallest longitude as west and the largest as east. Builder gathers points and
 * calls fromLatLngs. contains allows a small tolerance at each edge, and intersects checks overlap
 * on both axes. Corners are written to and read from a Parcel in the order northeast, then
 * southwest.
 */
package com.meituan.mtmap.rendersdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LatLngBounds implements Parcelable {
    /**
     * 1.0E-6f as a float widens to about 9.99999997E-7 as a double, the tolerance contains uses.
     */
    private static final float ERROR_UNIT = 1.0E-6f;
    public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            return new LatLngBounds(in);
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            try {
                return new LatLngBounds[size];
            } catch (Throwable e) {
                SdkExceptionHandler.handleException(e);
                return new LatLngBounds[0];
            }
        }
    };
    /**
     * Corners default to null, and the two-argument constructor stores them as given; equals,
     * getCenter and intersect read their fields directly.
     */
    public LatLng northeast = null;
    public LatLng southwest = null;

    public static final class Builder {
        private List<LatLng> latLngList = new ArrayList<>();

        public Builder include(LatLng latLng) {
            this.latLngList.add(latLng);
            return this;
        }

        public Builder includes(List<LatLng> latLngs) {
            this.latLngList.addAll(latLngs);
            return this;
        }

        public LatLngBounds build() {
            // Fewer than two points give null: a single include() yields no bounds.
            if (this.latLngList.size() < 2) {
                return null;
            }
            return LatLngBounds.fromLatLngs(this.latLngList);
        }
    }

    protected LatLngBounds(Parcel in) {
        try {
            this.northeast = (LatLng) in.readParcelable(LatLng.class.getClassLoader());
            this.southwest = (LatLng) in.readParcelable(LatLng.class.getClassLoader());
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Extremes start inverted so the first point sets all four. For example, (10, 20) and (30, 5)
     * give southwest (10, 5) and northeast (30, 20). An empty list would give southwest (90, 180)
     * and northeast (-90, -180); a null element throws, which is reported here, and the method
     * returns null.
     */
    static LatLngBounds fromLatLngs(List<? extends LatLng> latLngs) {
        try {
            double south = 90.0d;
            double north = -90.0d;
            double west = 180.0d;
            double east = -180.0d;
            for (LatLng location : latLngs) {
                double lat = location.latitude;
                double lng = location.longitude;
                south = Math.min(south, lat);
                west = Math.min(west, lng);
                north = Math.max(north, lat);
                east = Math.max(east, lng);
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return null;
        }
    }

    private LatLngBounds including(LatLng latLng) {
        // Rebuilds the box from its two corners plus one more point, so the result grows only on
        // the sides the point lies past.
        return builder().include(this.northeast).include(this.southwest).include(latLng).build();
    }

    private boolean intersect(LatLngBounds bounds) {
        // True when bounds overlaps this box's longitude range and its latitude range.
        // intersects tries both orders.
        return bounds != null && bounds.southwest.longitude <= this.northeast.longitude && bounds.northeast.longitude >= this.southwest.longitude && bounds.southwest.latitude <= this.northeast.latitude && bounds.northeast.latitude >= this.southwest.latitude;
    }

    public boolean contains(LatLng target) {
        if (target == null) {
            return false;
        }
        double latitude = target.latitude;
        double longitude = target.longitude;
        boolean flag = false;
        try {
            // Each edge is widened by the tolerance: with northeast.latitude 30, a target at
            // 30.0000005 passes and 30.00001 fails. A null corner throws, and the catch below
            // turns that into false.
            if (latitude <= ((double) 1.0E-6f) + this.northeast.latitude && latitude >= this.southwest.latitude - ((double) 1.0E-6f) && longitude <= this.northeast.longitude + ((double) 1.0E-6f) && longitude >= this.southwest.longitude - ((double) 1.0E-6f)) {
                flag = true;
            }
            return flag;
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
            return false;
        }
    }

    public boolean contains(LatLngBounds latLngBounds) {
        // Checking only the two corners is enough because the box is axis-aligned: if both corners
        // lie inside, the whole box does.
        if (latLngBounds == null || !contains(latLngBounds.northeast) || !contains(latLngBounds.southwest)) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LatLngBounds bounds = (LatLngBounds) o;
        // The corners must match exactly, as LatLng.equals compares them.
        if (this.northeast.equals(bounds.northeast) && this.southwest.equals(bounds.southwest)) {
            return true;
        }
        return false;
    }

    public LatLng getCenter() {
        // Averages each axis: southwest (10, 5) and northeast (30, 20) give a center of (20,
        // 12.5).
        return new LatLng((this.southwest.latitude + this.northeast.latitude) / 2.0d, (this.southwest.longitude + this.northeast.longitude) / 2.0d);
    }

    @Override
    public int hashCode() {
        // Null corners count as 0, so hashing works even on a box from the Parcel constructor
        // whose read failed.
        return ((this.northeast != null ? this.northeast.hashCode() : 0) * 31) + (this.southwest != null ? this.southwest.hashCode() : 0);
    }

    public boolean intersects(LatLngBounds bounds) {
        // Returns true if the overlap test holds in either order.
        if (bounds == null || (!intersect(bounds) && !bounds.intersect(this))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "LatLngBounds{northeast=" + this.northeast + ", southwest=" + this.southwest + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Write order must match the read order in the Parcel constructor.
            dest.writeParcelable(this.northeast, flags);
            dest.writeParcelable(this.southwest, flags);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }
}
