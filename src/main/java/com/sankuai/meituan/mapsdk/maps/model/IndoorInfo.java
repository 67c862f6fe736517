/*
 * Holds a building id and floor name that only the constructor sets, stored as given with null
 * included, and that only getters read.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class IndoorInfo {

    private String buildingId;
    private String floorName;

    public IndoorInfo(String buildingId, String floorName){
        this.buildingId = buildingId;
        this.floorName = floorName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloorName() {
        return floorName;
    }
}
