/*
 * Describes a round hole that can be written to and read from a Parcel, alongside BaseHoleOptions.
 * The setters store a value and return this for chaining.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圆形镂空的参数: a round hole given by its center and radius in metres.
 */
public class CircleHoleOptions extends BaseHoleOptions implements Parcelable {
    private LatLng center;
    /**
     * The radius is 0 until radius() is called, and the centre is null until center() is called.
     */
    private double radius;

    public CircleHoleOptions() {
    }

    /**
     * Reads the centre and then the radius, the same order in which writeToParcel writes them.
     * Changing one order without the other corrupts the values.
     */
    protected CircleHoleOptions(Parcel in) {
        center = in.readParcelable(LatLng.class.getClassLoader());
        radius = in.readDouble();
    }

    public static final Creator<CircleHoleOptions> CREATOR = new Creator<CircleHoleOptions>() {
        @Override
        public CircleHoleOptions createFromParcel(Parcel in) {
            return new CircleHoleOptions(in);
        }

        @Override
        public CircleHoleOptions[] newArray(int size) {
            return new CircleHoleOptions[size];
        }
    };

    public CircleHoleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleHoleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The centre is written as a nested parcelable, so it can be null.
        dest.writeParcelable(center, flags);
        dest.writeDouble(radius);
    }
}
