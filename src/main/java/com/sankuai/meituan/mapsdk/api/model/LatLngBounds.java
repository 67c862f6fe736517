package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * creates an immutable object representing a latitude/longitude rectangle,
 * viewed as a projection onto a Mercator cylindrical map. This class expects that points with
 * a North latitude comparison are "larger" than those with a South latitude, and that points with
 * an East longitude comparison are "larger" than those with a West longitude. The "smallest" LatLngbounds
 * containing all LatLng can be obtained using {@link #builder}.
 */
public class LatLngBounds implements Parcelable {
    /**
     * northeast and southwest latlng
     */
    public final LatLng northeast;
    /**
     * Both corners are final and no method here reassigns them, so a bounds keeps the same two
     * corners after construction.
     */
    public final LatLng southwest;

    /**
     * Reads northeast before southwest, the same order writeToParcel writes them. Changing the
     * order on only one side swaps the corners.
     */
    protected LatLngBounds(Parcel in) {
        northeast = in.readParcelable(LatLng.class.getClassLoader());
        southwest = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            return new LatLngBounds(in);
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };

    /**
     * constructor LatLngBounds, altitude and longitude of a combination of the corresponding latlng
     * @param southwest projection boundaries spread on the map southwest point
     * @param northeast projection boundaries spread on the map northeast point
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // Corners are stored as given, with no check that southwest lies south and west of
        // northeast. contains, overlaps and getCenter all assume it does.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Generate the smallest boundingbox containing all the listed configuration items LatLng.<br>
     * @param points list of points to be gathered together
     * @return Set of points surrounding the smallest BoundingBox
     */
    static LatLngBounds fromLatLngs(List<? extends LatLng> points) {
        // Each edge starts at the opposite extreme so the first usable point sets all four. With
        // an empty list, or one holding only nulls, these values are never replaced. The result is
        // then southwest (90, 180) and northeast (-90, -180).
        double north = -90.0;
        double south = 90.0;
        double west = 180.0;
        double east = -180.0;

        for (LatLng LatLng : points) {
            // Null entries, which Builder.include accepts, are skipped instead of throwing.
            if (LatLng == null) {
                continue;
            }

            double lng = LatLng.longitude;
            double lat = LatLng.latitude;

            south = Math.min(south, lat);
            west = Math.min(west, lng);
            north = Math.max(north, lat);
            east = Math.max(east, lng);
        }

        LatLng northeast = new LatLng(north, east);
        LatLng southwest = new LatLng(south, west);

        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Judge MyBoundingBox parameter method and two BoundingBox intersection
     *
     * @param box BoundingBox comparison
     * @return comparison results if two BoundingBox intersection method, or FALSE
     */
    private boolean overlaps(LatLngBounds box) {
        // True when the two longitude ranges meet and the two latitude ranges meet.
        // Example: this box spans longitudes 120 to 121 and box spans 119 to 122, so the longitude
        // tests hold.
        return (box.southwest.longitude <= northeast.longitude)
                && (box.northeast.longitude >= southwest.longitude)
                && (box.southwest.latitude <= northeast.latitude)
                && (box.northeast.latitude >= southwest.latitude);
    }

    /**
     * Get the builder
     *
     * @return Builder object
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Convert to LatLngBounds
     * @param renderBounds render bounds to convert
     * @return the converted bounds, or null if a corner cannot be converted
     */
    public static LatLngBounds getFromRender(com.meituan.mtmap.rendersdk.LatLngBounds renderBounds) {
        if (renderBounds == null) {
            return null;
        }
        // Both corners must convert. A null from either one makes the whole result null rather
        // than a half-filled bounds.
        LatLng sw = LatLng.getFromRender(renderBounds.southwest);
        LatLng ne = LatLng.getFromRender(renderBounds.northeast);
        if (sw != null && ne != null) {
            return new LatLngBounds(sw, ne);
        } else {
            return null;
        }
    }


    /**
     * Determine whether the given coordinate falls bounding box area
     *
     * @param latLng coordinates to be judged
     * @return Coordinate is judged result, if the coordinate is in returns TRUE contained within the
     * bounding box area, otherwise returns false
     */
    public boolean contains(LatLng latLng) {
        // A null point is never inside.
        if (latLng == null) {
            return false;
        }

        double lat = latLng.latitude;
        double lng = latLng.longitude;
        // Each edge is widened by 0.000001 (a float literal widened to double), so points on an
        // edge or just past it through rounding still count. Example: with a northeast latitude of
        // 32.0, latitude 32.0000005 is inside.
        return (lat <= northeast.latitude + 0.000001f) && (lat >= southwest.latitude - 0.000001f)
                && (lng <= northeast.longitude + 0.000001f) && (lng >= southwest.longitude - 0.000001f);
    }

    /**
     * Determine whether a bounding box area fell within another bounding box area.
     *
     * @param box bounding box to be judged
     * @return true if falling within the bounding box area specifies the bounding box area, otherwise
     * false
     */
    public boolean contains(LatLngBounds box) {
        // Testing the two corners is enough because the box is a rectangle aligned with latitude
        // and longitude.
        return box != null && this.contains(box.northeast) && this.contains(box.southwest);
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

        LatLngBounds that = (LatLngBounds) o;

        // Corner order matters: a bounds with the two corners swapped is not equal.
        return northeast.equals(that.northeast) && southwest.equals(that.southwest);
    }

    /**
     * Get the central bounding box LatLng.<br>
     * @return bounding box of the central point
     */
    public LatLng getCenter() {
        // Plain average of the corners. Example: southwest (30, 120) and northeast (32, 122) give
        // a centre of (31, 121).
        return new LatLng((southwest.latitude + northeast.latitude)/2,
                (southwest.longitude + northeast.longitude)/2);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal bounds get equal hashes.
        int result = northeast.hashCode();
        result = 31 * result + southwest.hashCode();
        return result;
    }

    /**
     * Get two boundingbox intersect the final effects
     *
     * @param box matching boundingbox
     * @return TRUE if the two boundingbox cross, if not intersect FALSE
     */
    public boolean intersects(LatLngBounds box) {
        // Both directions are tried. intersects then gives the same
        // answer whichever box it is called on.
        return box != null && (overlaps(box) || box.overlaps(this));
    }

    /**
     * Convert to Render LatLngBounds
     * @return the render bounds
     */
    public com.meituan.mtmap.rendersdk.LatLngBounds toRender() {
        com.meituan.mtmap.rendersdk.LatLngBounds renderLatLngBounds = new com.meituan.mtmap.rendersdk.LatLngBounds(
                southwest.toRender(), northeast.toRender());
        return renderLatLngBounds;
    }

    @Override
    public String toString() {
        return "LatLngBounds{" + "northeast=" + northeast + ", southwest=" + southwest + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: northeast first, then southwest.
        dest.writeParcelable(northeast, flags);
        dest.writeParcelable(southwest, flags);
    }

    public void writeToRenderParcel(Parcel dest, int flags) {
        // Writes the render-side LatLng types in the same northeast-then-southwest order. Whatever
        // reads this parcel must expect those types, not this package's LatLng.
        dest.writeParcelable(northeast.toRender(), flags);
        dest.writeParcelable(southwest.toRender(), flags);
    }

    /**
     * the builder to create {@link LatLngBounds}
     * include to add one new point and includes to add several points.
     * builder to build your latlngbouds
     */
    public static final class Builder {
        /**
         * Points are kept in insertion order, nulls included. build folds them into one box with
         * fromLatLngs.
         */
        private List<LatLng> points = new ArrayList<>();

        /**
         * Include the coordinates to be compiled
         *
         * @param point Coordinates to be included
         * @return Builder
         */
        public Builder include(LatLng point) {
            points.add(point);
            return this;
        }

        /**
         * Include the coordinates to be compiled
         *
         * @param points Coordinate collection to be updated
         * @return Builder
         */
        public Builder includes(List<LatLng> points) {
            // addAll throws NullPointerException when the list itself is null.
            this.points.addAll(points);
            return this;
        }

        /**
         * Get the coverage of all of the spots smallest bounding box LatLngBounds object
         *
         * @return LatLngBounds span of all points smallest bounding box
         */
        public LatLngBounds build() {
            // Each call recomputes from every point added so far, so the builder can be extended
            // and built again.
            return fromLatLngs(points);
        }
    }
}
