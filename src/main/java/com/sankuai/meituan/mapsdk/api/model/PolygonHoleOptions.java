/*
 * Holds the outline of one hole cut from a polygon as a growing list of LatLng points, and writes
 * and reads only that list when sent through a Parcel.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形镂空的参数
 */
public class PolygonHoleOptions extends BaseHoleOptions implements Parcelable {
    private List<LatLng> points = new ArrayList<>();

    public PolygonHoleOptions() {
    }

    protected PolygonHoleOptions(Parcel in) {
        // Rebuilds the list with LatLng.CREATOR, matching writeTypedList in writeToParcel.
        points = in.createTypedArrayList(LatLng.CREATOR);
    }

    public static final Creator<PolygonHoleOptions> CREATOR = new Creator<PolygonHoleOptions>() {
        @Override
        public PolygonHoleOptions createFromParcel(Parcel in) {
            return new PolygonHoleOptions(in);
        }

        @Override
        public PolygonHoleOptions[] newArray(int size) {
            return new PolygonHoleOptions[size];
        }
    };

    /**
     * Appends in iteration order after the points already held, so repeated calls extend the
     * outline.
     */
    public PolygonHoleOptions add(Iterable<LatLng> point) {
        for (LatLng latLng : point) {
            points.add(latLng);
        }
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
    }
}
