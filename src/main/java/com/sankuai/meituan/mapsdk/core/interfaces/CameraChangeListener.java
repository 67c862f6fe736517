package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.CameraPosition;

/**
 * Told of each change the render engine reports for a map, with the camera after it.
 */
public interface CameraChangeListener {

    void onMapChanged(int event, CameraPosition cameraPosition);
}
