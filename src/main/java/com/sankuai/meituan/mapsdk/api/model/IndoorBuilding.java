package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Plain data holder. Setters store references as given, and the list getters return those same
 * lists.
 */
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
    private int activeIndex;
    private String buildingID;
    private String defaultFloorName;
    private String defaultFloorNum;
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

    public void setActiveIndex(int i) {
        this.activeIndex = i;
    }

    public void setBuildingID(String str) {
        this.buildingID = str;
    }

    public void setDefaultFloorName(String str) {
        this.defaultFloorName = str;
    }

    public void setDefaultFloorNum(String str) {
        this.defaultFloorNum = str;
    }

    public void setIndoorFloorNames(List<String> list) {
        this.indoorFloorNames = list;
    }

    public void setIndoorFloorNums(List<String> list) {
        this.indoorFloorNums = list;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPoiID(String str) {
        this.poiID = str;
    }

    public IndoorBuilding() {
    }

    /**
     * Reads buildingID, poiID, name, floor names, floor numbers and activeIndex, in that order.
     */
    protected IndoorBuilding(Parcel parcel) {
        this.buildingID = parcel.readString();
        this.poiID = parcel.readString();
        this.name = parcel.readString();
        // A list written as null comes back as null, not as an empty list.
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
