/*
 * An immutable camera state made of target, zoom, tilt and bearing. It can be written to and read
 * from a Parcel, compared by value, assembled with Builder, or converted from the render SDK's
 * camera. Writing and reading the Parcel must keep the same field order: target first, then zoom,
 * tilt and bearing.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the map camera looks: the target point, the zoom level, the tilt and the bearing.
 */
public final class CameraPosition implements Parcelable {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other would assign values to the wrong fields.
     */
    protected CameraPosition(Parcel in) {
        // LatLng's class loader is passed so the nested parcelable can be recreated.
        target = in.readParcelable(LatLng.class.getClassLoader());
        zoom = in.readFloat();
        tilt = in.readFloat();
        bearing = in.readFloat();
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            return new CameraPosition(in);
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // floatToIntBits in hashCode, so equal positions always hash alike.
        return (target == null ? other.target == null : target.equals(other.target))
                && Float.compare(zoom, other.zoom) == 0 && Float.compare(tilt, other.tilt) == 0
                && Float.compare(bearing, other.bearing) == 0;
    }

    @Override
    public int hashCode() {
        // Fields are combined with the usual 31 multiplier, and a null target contributes 0.
        int result = target == null ? 0 : target.hashCode();
        result = 31 * result + Float.floatToIntBits(zoom);
        result = 31 * result + Float.floatToIntBits(tilt);
        return 31 * result + Float.floatToIntBits(bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(target, flags);
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
    }

    /**
     * The camera a native map reports, with the zoom as given; null when the map has none.
     */
    public static CameraPosition getFromRender(com.meituan.mtmap.rendersdk.CameraPosition renderPosition) {
        // A missing camera, or one without a target, returns null instead of a position with no
        // target.
        if (renderPosition == null || renderPosition.target == null) {
            return null;
        }
        // The target is converted with LatLng.getFromRender. Each number is cast to float, so any
        // precision beyond float is dropped.
        return new CameraPosition(LatLng.getFromRender(renderPosition.target), (float) renderPosition.zoom,
                (float) renderPosition.tilt, (float) renderPosition.bearing);
    }

    /**
     * Unset builder fields keep their defaults, so build() with no calls gives a null target and
     * zoom, tilt and bearing of 0.
     */
    public static final class Builder {
        private LatLng target;
        private float zoom;
        private float tilt;
        private float bearing;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(float tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
