/*
 * Point-of-interest record holding id, name, parent id and coordinates, stored both as raw doubles
 * and as a LatLng built by the two-coordinate constructor, which the other coordinate-taking
 * constructors chain to. Fields are protected so subclasses can fill them, and with no setters the
 * position stays as built.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class MapPoi {

    protected String id;

    protected double latitude;

    protected double longitude;

    protected LatLng position;

    protected String name;

    protected String parentID;

    /**
     * Leaves position null and coordinates 0.0, so getPosition returns null for objects built this
     * way.
     */
    public MapPoi() {

    }

    public MapPoi(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.position = new LatLng(latitude, longitude);
    }

    public MapPoi(double latitude, double longitude, String name) {
        // Passes an empty string as the id rather than null.
        this(latitude, longitude, name, "");
    }

    public MapPoi(double latitude, double longitude, String name, String poiId) {
        this(latitude, longitude);
        this.name = name;
        this.id = poiId;
    }

    public MapPoi(double latitude, double longitude, String name, String poiId, String parentID) {
        this(latitude, longitude);
        this.name = name;
        this.id = poiId;
        this.parentID = parentID;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getParentID() {
        return parentID;
    }

    public LatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "MapPoi[poiId: " + id + ", parentID:" + parentID + ", name:" + name + ",position:" + position + "]";
    }
}
