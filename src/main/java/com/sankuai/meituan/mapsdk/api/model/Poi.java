package com.sankuai.meituan.mapsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * point of interest, detailed info about point
 */
public class Poi implements Parcelable {

    /**
     * Reads coordinate, name, poiId, parentId in the order writeToParcel writes them.
     */
    protected Poi(Parcel in) {
        coordinate = in.readParcelable(LatLng.class.getClassLoader());
        name = in.readString();
        poiId = in.readString();
        parentId = in.readString();
    }

    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    /**
     * Poi prams
     */
    private final LatLng coordinate;
    /**
     * All fields are final and are set only by the two constructors.
     */
    private final String name;
    private final String poiId;
    private final String parentId;

    /**
     * get poi params from out side
     *
     * @param coordinate Poi point location
     * @param name name of Poi
     * @param poiId id of Poi
     * @param parentId parentId of Poi
     */
    public Poi(LatLng coordinate, String name, String poiId, String parentId) {
        this.coordinate = coordinate;
        this.name = name;
        this.poiId = poiId;
        this.parentId = parentId;
    }

    /**
     * point of Poi
     *
     * @return return Poi point location
     */
    public LatLng getCoordinate() {
        return coordinate;
    }

    /**
     * Poi name
     */
    public String getName() {
        return name;
    }

    /**
     * parentId
     *
     * @return return parentID
     */
    public String getParentID() {
        return parentId;
    }

    /**
     * Poi Id
     *
     * @return poi info ID
     */
    public String getPoiId() {
        return poiId;
    }

    /**
     * Hashcode
     *
     * @return return hashcode of Poi info
     */
    public int hasCode() {
        // This is a separate method from hashCode. It returns Object's identity-based hash, not
        // one built from the fields, so two Poi with equal fields usually differ.
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Will the object into a Parcel
     *
     * @param dest positions of the parcel
     * @param flags flags of the parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeParcelable(coordinate, flags);
        dest.writeString(name);
        dest.writeString(poiId);
        dest.writeString(parentId);
    }
}
