package com.sankuai.meituan.mapsdk.core.egl;

/**
 * Stand-in render on the map's surface view; see {@link MapRender}.
 */
public class SurfaceMapRender extends BaseMapRender {

    public SurfaceMapRender(Object mapView, MTGLSurfaceView surfaceView) {
        super(mapView, surfaceView);
    }
}
