/*
 * Holds a map controller and a camera position so map state can be handed between objects. Both
 * fields start null and are plain get/set with no synchronization.
 */
package com.meituan.android.mrn.component.map.view.map;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapController;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

/**
 * 记录地图状态参数 mapController 与 cameraPosition
 */

public class MapState {

    private MapController mapController;

    /**
     * Stays null until setCameraPosition is called; readers must handle that.
     */
    private CameraPosition cameraPosition;

    public MapController getMapController() {
        return mapController;
    }

    public void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
