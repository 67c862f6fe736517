package com.meituan.android.mrn.component.map.view.map;

import com.sankuai.meituan.mapsdk.maps.interfaces.w;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

/**
 * 记录地图状态参数 mapController 与 cameraPosition
 */

public class MapState {

    /**
     * Both fields stay null until their setters run, so readers must handle null.
     */
    private w mapController;

    private CameraPosition cameraPosition;

    public w getMapController() {
        return mapController;
    }

    public void setMapController(w mapController) {
        this.mapController = mapController;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
