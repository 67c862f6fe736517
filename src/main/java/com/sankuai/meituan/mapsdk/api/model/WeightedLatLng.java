/*
 * Pairs a coordinate with a weight and a radius and can be written to and read from a Parcel.
 * Unlike VisibleRegion, all three fields can be changed through setters after construction. Parcel
 * reads and writes use the order latLng, weight, radius, which is also the constructor's argument
 * order.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 带权重和半径的坐标类
 */
public class WeightedLatLng implements Parcelable {

    private LatLng latLng;

    public static final Creator<WeightedLatLng> CREATOR = new Creator<WeightedLatLng>() {
        @Override
        public WeightedLatLng createFromParcel(Parcel in) {
            return new WeightedLatLng(in);
        }

        @Override
        public WeightedLatLng[] newArray(int size) {
            return new WeightedLatLng[size];
        }
    };

    private float radius;

    private float weight;

    /**
     * Reads latLng, then weight, then radius, the same order writeToParcel uses; the two floats
     * have no tags, so swapping them would silently exchange weight and radius.
     */
    protected WeightedLatLng(Parcel in) {
        this.latLng = in.readParcelable(LatLng.class.getClassLoader());
        this.weight = in.readFloat();
        this.radius = in.readFloat();
    }

    /**
     * Argument order is weight before radius, the reverse of the field declarations above.
     */
    public WeightedLatLng(LatLng latLng, float weight, float radius) {
        this.latLng = latLng;
        this.weight = weight;
        this.radius = radius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public float getRadius() {
        return radius;
    }

    public float getWeight() {
        return weight;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeParcelable(latLng, flags);
        dest.writeFloat(weight);
        dest.writeFloat(radius);
    }

}
