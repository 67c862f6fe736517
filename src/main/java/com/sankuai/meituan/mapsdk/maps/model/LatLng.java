/*
 * Immutable latitude/longitude value that compares by exact bit patterns, checks range only on
 * request, and crosses process boundaries as an Android Parcelable. The constructor accepts any
 * doubles, so callers reject bad coordinates through isValid.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLng implements Parcelable {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LatLng latLng = (LatLng) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==,
        // which keeps equals consistent with hashCode.
        if (Double.compare(latLng.latitude, latitude) != 0) return false;
        return Double.compare(latLng.longitude, longitude) == 0;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        // Folds each 64-bit pattern into 32 bits by XORing its halves, then combines the two with
        // the usual 31 multiplier.
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    public boolean isValid() {
        // Bounds are inclusive, so (90, 180) and (-90, -180) pass while latitude 90.0001 fails.
        return longitude >= -180
                && longitude <= 180
                && !Double.isNaN(longitude)
                && !Double.isInfinite(longitude)
                && latitude >= -90
                && latitude <= 90
                && !Double.isNaN(latitude)
                && !Double.isInfinite(latitude);
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes longitude before latitude; createFromParcel reads in the same order, and changing
        // either side alone would swap the two.
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        public LatLng createFromParcel(Parcel parcel) {
            double longitude = parcel.readDouble();
            double latitude = parcel.readDouble();
            return new LatLng(latitude, longitude);
        }

        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
