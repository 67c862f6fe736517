/*
 * A Parcelable snapshot of map layer settings and the camera position, so the map state can be
 * saved in a Bundle and read back. The traffic, indoor, building, road and overlay groups each
 * hold an enabled flag, an id array and a count, and one setter assigns all three together. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them, so any added
 * or reordered field has to change both places. The ready flag is never written to the parcel, so
 * a rebuilt memo starts with ready false.
 */
package com.sankuai.meituan.mapsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.api.model.CameraPosition;

/**
 * 地图的状态
 */
public final class MapMemo implements Parcelable {
    /**
     * The framework uses this Creator to rebuild instances; createFromParcel and newArray only
     * delegate to the two helpers above them.
     */
    public static final Creator<MapMemo> CREATOR = new Creator<MapMemo>() {
        public MapMemo parseFromParcel(Parcel source) {
            return new MapMemo(source);
        }

        public MapMemo[] newArrayOfSize(int size) {
            return new MapMemo[size];
        }

        @Override
        public MapMemo createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public MapMemo[] newArray(int size) {
            return newArrayOfSize(size);
        }
    };
    public int[] trafficIds;
    /**
     * Each count is stored apart from its array and is never checked against the array's length.
     */
    public int trafficCount;
    public int[] indoorIds;
    public int indoorCount;
    public boolean buildingEnabled;
    public int[] buildingIds;
    public int buildingCount;
    public boolean labelEnabled;
    public boolean roadEnabled;
    public int[] roadIds;
    public int roadCount;
    public boolean overlayEnabled;
    public int[] overlayIds;
    public int overlayCount;

    boolean indoorEnabled;
    boolean trafficEnabled;
    private CameraPosition cameraPosition;
    boolean ready;

    public MapMemo() {
    }

    /**
     * Reads run in the same sequence as writeToParcel: flag byte, int array, count for each group,
     * labelEnabled after the building group, then the camera.
     */
    protected MapMemo(Parcel in) {
        this.trafficEnabled = in.readByte() != 0;
        // createIntArray gives back null when writeIntArray was handed a null array, so id arrays
        // can be null after a round trip.
        this.trafficIds = in.createIntArray();
        this.trafficCount = in.readInt();

        this.indoorEnabled = in.readByte() != 0;
        this.indoorIds = in.createIntArray();
        this.indoorCount = in.readInt();

        this.buildingEnabled = in.readByte() != 0;
        this.buildingIds = in.createIntArray();
        this.buildingCount = in.readInt();

        this.labelEnabled = in.readByte() != 0;

        this.roadEnabled = in.readByte() != 0;
        this.roadIds = in.createIntArray();
        this.roadCount = in.readInt();

        this.overlayEnabled = in.readByte() != 0;
        this.overlayIds = in.createIntArray();
        this.overlayCount = in.readInt();

        // The CameraPosition class loader is needed so the Parcel can instantiate that Parcelable
        // type.
        this.cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * The array reference is stored as passed, not copied, so later changes by the caller show up
     * in this memo.
     */
    public void setTraffic(boolean enabled, int[] trafficIds, int count) {
        this.trafficEnabled = enabled;
        this.trafficIds = trafficIds;
        this.trafficCount = count;
    }

    /**
     * labelEnabled is set only here, together with the building group, and it has no ids or count
     * of its own.
     */
    public void setBuilding(boolean enabled, int[] buildingIds, int count, boolean labelEnabled) {
        this.buildingEnabled = enabled;
        this.buildingIds = buildingIds;
        this.buildingCount = count;
        this.labelEnabled = labelEnabled;
    }

    public void setIndoor(boolean enabled, int[] indoorIds, int count) {
        this.indoorEnabled = enabled;
        this.indoorIds = indoorIds;
        this.indoorCount = count;
    }

    public void setOverlay(boolean enabled, int[] overlayIds, int count) {
        this.overlayEnabled = enabled;
        this.overlayIds = overlayIds;
        this.overlayCount = count;
    }

    public void setRoad(boolean enabled, int[] roadIds, int count) {
        this.roadEnabled = enabled;
        this.roadIds = roadIds;
        this.roadCount = count;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.trafficEnabled ? 1 : 0));
        dest.writeIntArray(this.trafficIds);
        dest.writeInt(this.trafficCount);

        dest.writeByte((byte) (this.indoorEnabled ? 1 : 0));
        dest.writeIntArray(this.indoorIds);
        dest.writeInt(this.indoorCount);

        dest.writeByte((byte) (this.buildingEnabled ? 1 : 0));
        dest.writeIntArray(this.buildingIds);
        dest.writeInt(this.buildingCount);
        dest.writeByte((byte) (this.labelEnabled ? 1 : 0));

        dest.writeByte((byte) (this.roadEnabled ? 1 : 0));
        dest.writeIntArray(this.roadIds);
        dest.writeInt(this.roadCount);

        dest.writeByte((byte) (this.overlayEnabled ? 1 : 0));
        dest.writeIntArray(this.overlayIds);
        dest.writeInt(this.overlayCount);

        dest.writeParcelable(cameraPosition, flags);
    }
}
