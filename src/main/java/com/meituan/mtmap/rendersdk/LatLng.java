/*
 * Holds a latitude, longitude and altitude and moves them through Android Parcels. The public
 * constructors check the coordinates, and any rejection is caught internally, so a bad input
 * yields an object whose fields stay NaN instead of an exception. Parcel reading and writing use
 * the same order: latitude, longitude, altitude. equals and hashCode compare the three doubles
 * exactly, bit for bit.
 */
package com.meituan.mtmap.rendersdk;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLng implements Parcelable {
    private static final double ERROR_CONSTANT = 1.0E-7d;
    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in);
        }

        @Override
        public LatLng[] newArray(int size) {
            try {
                // A negative size makes array creation throw; the error is reported and an empty
                // array is returned.
                return new LatLng[size];
            } catch (Throwable e) {
                SdkExceptionHandler.handleException(e);
                return new LatLng[0];
            }
        }
    };
    /**
     * NaN defaults are what a rejected constructor call or a failed parcel read leaves behind; a
     * parcel read that fails partway can leave some fields set and the rest NaN.
     */
    public double altitude = Double.NaN;
    public double latitude = Double.NaN;
    public double longitude = Double.NaN;

    protected LatLng(Parcel in) {
        try {
            // Read order must match the write order in writeToParcel.
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.altitude = in.readDouble();
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    public LatLng(double latitude, double longitude) {
        // Altitude defaults to 0, so LatLng(1, 2) equals LatLng(1, 2, 0).
        this(latitude, longitude, 0.0d);
    }

    public LatLng(double latitude, double longitude, double altitude) {
        try {
            // NaN is rejected first because every comparison with NaN is false, so NaN would slip
            // through the range checks below.
            if (Double.isNaN(latitude) || Double.isInfinite(latitude) || Double.isNaN(longitude) || Double.isInfinite(longitude)) {
                throw new IllegalArgumentException();
            } else if (latitude < -90.0d || latitude > 90.0d) {
                throw new IllegalArgumentException(String.format("latitude is %s, latitude must between %s and %s", new Object[]{String.valueOf(latitude), Double.valueOf(-90.0d), Double.valueOf(90.0d)}));
            } else if (longitude < -180.0d || longitude > 180.0d) {
                throw new IllegalArgumentException(String.format("longitude must between %s and %s", new Object[]{Double.valueOf(-180.0d), Double.valueOf(180.0d)}));
            } else {
                this.latitude = latitude;
                this.longitude = longitude;
                this.altitude = altitude;
            }
        } catch (Throwable e) {
            // The IllegalArgumentException thrown above lands here, so the constructor returns
            // normally; for example, new LatLng(91, 0) leaves all three fields NaN.
            SdkExceptionHandler.handleException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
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
        LatLng latLng = (LatLng) o;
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
        // Each component is folded as in Double.hashCode and combined with 31, so values equal
        // under Double.compare (including NaN with NaN) hash alike, while 0.0 and -0.0 differ in
        // both.
        long latitudeBits = Double.doubleToLongBits(this.latitude);
        long longitudeBits = Double.doubleToLongBits(this.longitude);
        long altitudeBits = Double.doubleToLongBits(this.altitude);
        return (((int) (latitudeBits ^ (latitudeBits >>> 32)) * 31) + (int) (longitudeBits ^ (longitudeBits >>> 32))) * 31 + (int) ((altitudeBits >>> 32) ^ altitudeBits);
    }

    @Override
    public String toString() {
        return "LatLng{latitude=" + this.latitude + ", longitude=" + this.longitude + ", altitude=" + this.altitude + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
            dest.writeDouble(this.altitude);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }
}
