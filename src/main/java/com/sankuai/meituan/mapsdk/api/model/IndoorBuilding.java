/*
 * Carries the description of an indoor building through plain getters and setters. It holds
 * identifiers, a name, lists of floor names and floor numbers, an active index, and a default
 * floor name and number. It is Parcelable: writeToParcel writes buildingID, poiID, name, the two
 * floor lists and activeIndex, and the parcel constructor reads those six values back in the same
 * order.
 */
package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IndoorBuilding
    implements Parcelable {
    public static final Creator<IndoorBuilding> CREATOR = new Creator<IndoorBuilding>() {

        public IndoorBuilding createFromParcel(Parcel parcel) {
            return new IndoorBuilding(parcel);
        }

        public IndoorBuilding[] newArray(int i) {
            return new IndoorBuilding[i];
        }
    };
    /**
     * Stored as given. Nothing here checks it against the size of either floor list.
     */
    private int activeIndex;
    private String buildingID;
    private String defaultFloorName;
    private String defaultFloorNum;
    /**
     * Both lists are stored and returned by reference, without copying, so changes made through a
     * getter's result show up in this object.
     */
    private List<String> indoorFloorNames;
    private List<String> indoorFloorNums;
    private String name;
    private String poiID;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getActiveIndex() {
        return this.activeIndex;
    }

    public String getBuildingID() {
        return this.buildingID;
    }

    public String getDefaultFloorName() {
        return this.defaultFloorName;
    }

    public String getDefaultFloorNum() {
        return this.defaultFloorNum;
    }

    public List<String> getIndoorFloorNames() {
        return this.indoorFloorNames;
    }

    public List<String> getIndoorFloorNums() {
        return this.indoorFloorNums;
    }

    public String getName() {
        return this.name;
    }

    public String getPoiID() {
        return this.poiID;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setDefaultFloorName(String defaultFloorName) {
        this.defaultFloorName = defaultFloorName;
    }

    public void setDefaultFloorNum(String defaultFloorNum) {
        this.defaultFloorNum = defaultFloorNum;
    }

    public void setIndoorFloorNames(List<String> list) {
        this.indoorFloorNames = list;
    }

    public void setIndoorFloorNums(List<String> list) {
        this.indoorFloorNums = list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
    }

    public IndoorBuilding() {
    }

    /**
     * Any string field or list may be null. readString and createStringArrayList restore null for
     * values that were written as null.
     */
    protected IndoorBuilding(Parcel parcel) {
        this.buildingID = parcel.readString();
        this.poiID = parcel.readString();
        this.name = parcel.readString();
        this.indoorFloorNames = parcel.createStringArrayList();
        this.indoorFloorNums = parcel.createStringArrayList();
        this.activeIndex = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.buildingID);
        parcel.writeString(this.poiID);
        parcel.writeString(this.name);
        parcel.writeStringList(this.indoorFloorNames);
        parcel.writeStringList(this.indoorFloorNums);
        parcel.writeInt(this.activeIndex);
    }
}
