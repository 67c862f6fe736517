/*
 * Holds the four corner points of a visible map area plus its bounding LatLngBounds as an
 * immutable value that can travel in a Parcel. writeToParcel and the protected Parcel constructor
 * both use the same field order, and CREATOR calls that constructor to rebuild an instance. equals
 * and hashCode cover all five fields, so two regions with the same corners and bounds count as
 * equal.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibleRegion implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel passes the Parcel to
     * the protected constructor below.
     */
    public static final Creator<VisibleRegion> CREATOR = new Creator<VisibleRegion>() {
        @Override
        public VisibleRegion createFromParcel(Parcel in) {
            return new VisibleRegion(in);
        }

        @Override
        public VisibleRegion[] newArray(int size) {
            return new VisibleRegion[size];
        }
    };

    public final LatLng farLeft;

    public final LatLng farRight;

    public final LatLngBounds latLngBounds;

    public final LatLng nearLeft;

    public final LatLng nearRight;

    /**
     * The read order farLeft, farRight, nearLeft, nearRight, latLngBounds must stay in step with
     * writeToParcel; swapping two reads would put corners into the wrong fields.
     */
    protected VisibleRegion(Parcel in) {
        farLeft = in.readParcelable(LatLng.class.getClassLoader());
        farRight = in.readParcelable(LatLng.class.getClassLoader());
        nearLeft = in.readParcelable(LatLng.class.getClassLoader());
        nearRight = in.readParcelable(LatLng.class.getClassLoader());
        latLngBounds = in.readParcelable(LatLngBounds.class.getClassLoader());
    }

    public VisibleRegion(LatLng farLeft, LatLng farRight, LatLng nearLeft, LatLng nearRight, LatLngBounds latLngBounds) {
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.latLngBounds = latLngBounds;
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() means an instance of a subclass never equals a plain VisibleRegion.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        VisibleRegion that = (VisibleRegion) obj;

        // Each field is dereferenced, so all five must be non-null when equals or hashCode is
        // called.
        if (farLeft.equals(that.farLeft) &&
                farRight.equals(that.farRight) &&
                nearLeft.equals(that.nearLeft) &&
                nearRight.equals(that.nearRight)) {
            return latLngBounds.equals(that.latLngBounds);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds in the same five fields that equals compares, with the usual multiplier of 31, so
        // equal regions give equal hashes.
        int result = farLeft.hashCode();
        result = 31 * result + farRight.hashCode();
        result = 31 * result + nearLeft.hashCode();
        result = 31 * result + nearRight.hashCode();
        result = 31 * result + latLngBounds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "VisibleRegion{" +
                "farLeft=" + farLeft +
                ", farRight=" + farRight +
                ", nearLeft=" + nearLeft +
                ", nearRight=" + nearRight +
                ", latLngBounds=" + latLngBounds +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract that the Parcel constructor reads back.
        dest.writeParcelable(farLeft, flags);
        dest.writeParcelable(farRight, flags);
        dest.writeParcelable(nearLeft, flags);
        dest.writeParcelable(nearRight, flags);
        dest.writeParcelable(latLngBounds, flags);
    }

}
