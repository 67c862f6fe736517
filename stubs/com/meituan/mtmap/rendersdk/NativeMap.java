package com.meituan.mtmap.rendersdk;

import android.content.Context;

/**
 * Stand-in for the native map renderer (libmtmap), which can't run here: it keeps the state the
 * map hands it (view size, paused, destroyed) and draws nothing.
 */
public class NativeMap {

    private final float density;
    private final String cachePath;
    private final MapObserver observer;
    private final IZoomUtil zoomUtil;
    private int width;
    private int height;
    private boolean paused;
    private boolean destroyed;

    public NativeMap(float density, Context context, String cachePath, MapObserver observer, IZoomUtil zoomUtil) {
        this.density = density;
        this.cachePath = cachePath;
        this.observer = observer;
        this.zoomUtil = zoomUtil;
    }

    public void setPause(boolean pause) {
        this.paused = pause;
    }

    public void resizeView(int width, int height) {
        this.width = width;
        this.height = height;
        if (observer != null && !destroyed) {
            observer.onUpdate();
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
