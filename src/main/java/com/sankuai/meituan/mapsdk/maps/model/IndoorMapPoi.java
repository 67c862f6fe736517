/*
 * Extends MapPoi with building id, building name and floor name, keeping the parent's coordinates
 * and name only when the six-argument constructor is used.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class IndoorMapPoi extends MapPoi {
    private String buildingId;
    private String buildingName;
    private String floorName;

    public String getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getFloorName() {
        return floorName;
    }

    /**
     * Leaves the inherited coordinates at 0.0 and position and name null, through MapPoi's empty
     * constructor.
     */
    public IndoorMapPoi(String buildingId, String buildingName, String floorName) {
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.floorName = floorName;
    }

    public IndoorMapPoi(String buildingId, String buildingName, String floorName, double latitude, double longitude, String name) {
        super(latitude, longitude, name);
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.floorName = floorName;
    }

    @Override
    public String toString() {
        // Joins with hyphens, e.g. "b1-Mall-F2-Cafe"; null parts print as "null".
        return buildingId + "-" + buildingName + "-" + floorName + "-" + name;
    }
}
