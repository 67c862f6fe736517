/*
 * Collects the settings for a map circle through chainable setters and exposes them through
 * getters. Each setter stores one value and returns the same instance. Holes build up in a list
 * that starts empty and is only ever appended to. The class is Parcelable, and the parcel carries
 * no field names, so writeToParcel and the parcel constructor must handle the fields in exactly
 * the same order.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleOptions
    implements Parcelable {
    /**
     * Rebuilds instances through the protected parcel constructor, and newArray only allocates an
     * array whose slots are all null.
     */
    public static final Creator<CircleOptions> CREATOR = new Creator<CircleOptions>() {

        public CircleOptions createFromParcel(Parcel parcel) {
            return new CircleOptions(parcel);
        }

        public CircleOptions[] newArray(int i) {
            return new CircleOptions[i];
        }
    };
    /**
     * A fresh instance starts fully opaque for fill and stroke, with stroke width 10, level 2,
     * visible, no center and zero radius. The parcel constructor overwrites every one of these
     * defaults.
     */
    private float circleAlpha = 1.0f;
    private float circleStrokeAlpha = 1.0f;
    private LatLng center = null;
    private int fillColor = 0;
    /**
     * getHoles returns this list itself, so any change made through the returned list changes
     * these options.
     */
    private List<CircleHoleOptions> holes;
    private int level = 2;
    private boolean mask = false;
    private double radius = 0.0d;
    private int strokeColor = 0;
    private boolean dottedLine = false;
    private float strokeWidth = 10.0f;
    private boolean visible = true;
    private float zIndex = 0.0f;

    public int describeContents() {
        return 0;
    }

    public CircleOptions() {
        this.holes = new ArrayList();
    }

    /**
     * Appends every element in iteration order, null elements included. A null iterable leaves the
     * list unchanged.
     */
    public CircleOptions addHoles(Iterable<CircleHoleOptions> iterable) {
        if (iterable == null) {
            return this;
        }
        for (CircleHoleOptions circleHoleOptions : iterable) {
            this.holes.add(circleHoleOptions);
        }
        return this;
    }

    /**
     * A null or empty array is ignored. Otherwise all elements are appended in array order, after
     * any holes already added.
     */
    public CircleOptions addHoles(CircleHoleOptions... circleHoleOptionsArr) {
        if (circleHoleOptionsArr == null || circleHoleOptionsArr.length == 0) {
            return this;
        }
        this.holes.addAll(Arrays.asList(circleHoleOptionsArr));
        return this;
    }

    public CircleOptions center(LatLng latLng) {
        this.center = latLng;
        return this;
    }

    public CircleOptions circleAlpha(float circleAlpha) {
        this.circleAlpha = circleAlpha;
        return this;
    }

    public CircleOptions circleStrokeAlpha(float circleStrokeAlpha) {
        this.circleStrokeAlpha = circleStrokeAlpha;
        return this;
    }

    public CircleOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public LatLng getCenter() {
        return this.center;
    }

    public float getCircleAlpha() {
        return this.circleAlpha;
    }

    public float getCircleStrokeAlpha() {
        return this.circleStrokeAlpha;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public List<CircleHoleOptions> getHoles() {
        return this.holes;
    }

    public int getLevel() {
        return this.level;
    }

    public double getRadius() {
        return this.radius;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public float getzIndex() {
        return this.zIndex;
    }

    public boolean isDottedLine() {
        return this.dottedLine;
    }

    public boolean isMask() {
        return this.mask;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public CircleOptions level(int level) {
        this.level = level;
        return this;
    }

    public CircleOptions mask(boolean mask) {
        this.mask = mask;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Reads the fields in writeToParcel's order. Changing one side without the other shifts every
     * later read.
     */
    protected CircleOptions(Parcel parcel) {
        // The list read from the parcel further down replaces this one.
        this.holes = new ArrayList();
        this.strokeColor = parcel.readInt();
        this.strokeWidth = parcel.readFloat();
        boolean isMask = false;
        this.visible = parcel.readByte() != 0;
        this.radius = parcel.readDouble();
        this.circleAlpha = parcel.readFloat();
        this.circleStrokeAlpha = parcel.readFloat();
        this.center = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
        this.fillColor = parcel.readInt();
        this.level = parcel.readInt();
        this.zIndex = parcel.readFloat();
        // mask travels as an int, so only the value 1 restores true. visible and dottedLine travel
        // as bytes, and any nonzero byte reads back as true.
        if (parcel.readInt() == 1) {
            isMask = true;
        }
        this.mask = isMask;
        this.holes = parcel.createTypedArrayList(CircleHoleOptions.CREATOR);
        this.dottedLine = parcel.readByte() != 0;
    }

    /**
     * visible and dottedLine are written as single bytes and mask as an int of 1 or 0. The center
     * is nested as its own Parcelable and the holes as a typed list.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.strokeColor);
        parcel.writeFloat(this.strokeWidth);
        parcel.writeByte(this.visible ? (byte) 1 : 0);
        parcel.writeDouble(this.radius);
        parcel.writeFloat(this.circleAlpha);
        parcel.writeFloat(this.circleStrokeAlpha);
        parcel.writeParcelable(this.center, i);
        parcel.writeInt(this.fillColor);
        parcel.writeInt(this.level);
        parcel.writeFloat(this.zIndex);
        parcel.writeInt(this.mask ? 1 : 0);
        parcel.writeTypedList(this.holes);
        parcel.writeByte(this.dottedLine ? (byte) 1 : 0);
    }
}
