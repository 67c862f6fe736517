/*
 * Represents an immutable geographic coordinate made of latitude, longitude and altitude. It
 * converts to and from the render SDK's coordinate type and can cross process boundaries as a
 * Parcelable. The public constructors reject a NaN or infinite latitude or longitude and replace
 * out-of-range pairs with a fixed default point. equals and hashCode both work on all three
 * components.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLng implements Parcelable {
    public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {

        public LatLng createFromParcel(Parcel parcel) {
            return new LatLng(parcel);
        }

        public LatLng[] newArray(int i) {
            return new LatLng[i];
        }
    };
    public final double altitude;
    public final double latitude;
    public final double longitude;

    /**
     * Altitude defaults to 0.
     */
    public LatLng(double latitude, double longitude) {
        this(latitude, longitude, 0.0d);
    }

    /**
     * Only latitude and longitude are checked, so a NaN or infinite altitude is kept as given.
     */
    public LatLng(double latitude, double longitude, double altitude) {
        if (Double.isNaN(latitude) || Double.isInfinite(latitude) || Double.isNaN(longitude) || Double.isInfinite(longitude)) {
            throw new IllegalArgumentException();
        }
        // Any out-of-range coordinate replaces both with a default location.
        if (latitude < -90.0d || latitude > 90.0d || longitude < -180.0d || longitude > 180.0d) {
            // Example: (95, 10) is out of range, so both fields take the default point and the
            // valid longitude 10 is discarded.
            this.latitude = 39.90850304161814d;
            this.longitude = 116.39747477070638d;
        } else {
            this.latitude = latitude;
            this.longitude = longitude;
        }
        this.altitude = altitude;
    }

    /**
     * Returns null for null input. Otherwise the values pass through the validating constructor,
     * so an out-of-range render coordinate becomes the default point.
     */
    public static LatLng getFromRender(com.meituan.mtmap.rendersdk.LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        return new LatLng(latLng.latitude, latLng.longitude, latLng.altitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to NaN. Points that
        // differ only in the sign of a zero are therefore not equal.
        LatLng latLng = (LatLng) obj;
        // Each component must match exactly, consistent with hashCode.
        if (Double.compare(latLng.latitude, this.latitude) != 0) {
            return false;
        }
        if (Double.compare(latLng.longitude, this.longitude) != 0) {
            return false;
        }
        if (Double.compare(latLng.altitude, this.altitude) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each double's 64 bits fold to 32 by XOR-ing the high and low halves. The three results
        // are then combined as (lat * 31 + lon) * 31 + alt.
        long latitudeBits = Double.doubleToLongBits(this.latitude);
        long longitudeBits = Double.doubleToLongBits(this.longitude);
        long altitudeBits = Double.doubleToLongBits(this.altitude);
        return ((((int) (latitudeBits ^ (latitudeBits >>> 32))) * 31) + ((int) (longitudeBits ^ (longitudeBits >>> 32)))) * 31 + ((int) ((altitudeBits >>> 32) ^ altitudeBits));
    }

    public com.meituan.mtmap.rendersdk.LatLng toRender() {
        return new com.meituan.mtmap.rendersdk.LatLng(this.latitude, this.longitude, this.altitude);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LatLng{latitude=");
        sb.append(this.latitude);
        sb.append(", longitude=");
        sb.append(this.longitude);
        sb.append(", altitude=");
        sb.append(this.altitude);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.altitude);
    }

    /**
     * Assigns the values straight from the parcel, skipping the public constructor's checks, so
     * coordinates come back exactly as they were written.
     */
    protected LatLng(Parcel parcel) {
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.altitude = parcel.readDouble();
    }
}
