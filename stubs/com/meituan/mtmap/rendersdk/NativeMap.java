package com.meituan.mtmap.rendersdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native map renderer (libmtmap), which can't run here: it keeps the state the
 * map hands it (view size, camera, the settings of the map's look, paused, destroyed) and draws
 * nothing. Like the engine, it tells
 * its observer when the camera has changed and, once the view first has a size, that the map has
 * finished loading.
 */
public class NativeMap {

    /** Map change: the camera has changed. */
    public static final int MAP_CHANGE_CAMERA = 2;
    /** Map change: the map has finished loading. */
    public static final int MAP_CHANGE_LOADED = 7;

    private final float density;
    private final String cachePath;
    private final MapObserver observer;
    private final IZoomUtil zoomUtil;
    private int width;
    private int height;
    private boolean paused;
    private boolean destroyed;
    private boolean loaded;
    private CameraPosition cameraPosition;
    private final Map<String, Object> settings = new HashMap<>();

    public NativeMap(float density, Context context, String cachePath, MapObserver observer, IZoomUtil zoomUtil) {
        this.density = density;
        this.cachePath = cachePath;
        this.observer = observer;
        this.zoomUtil = zoomUtil;
    }

    public void setPause(boolean pause) {
        this.paused = pause;
    }

    public boolean isPaused() {
        return paused;
    }

    public void resizeView(int width, int height) {
        this.width = width;
        this.height = height;
        if (observer != null && !destroyed) {
            observer.onUpdate();
            if (!loaded && width > 0 && height > 0) {
                loaded = true;
                observer.onMapChange(MAP_CHANGE_LOADED);
            }
        }
    }

    /** Puts the camera where it is told, at once. */
    public void jumpTo(CameraPosition position) {
        if (destroyed || position == null) {
            return;
        }
        cameraPosition = position;
        if (observer != null) {
            observer.onMapChange(MAP_CHANGE_CAMERA);
            observer.onUpdate();
        }
    }

    /** Keeps a setting of the map's look (style, traffic, indoor floor, buildings...). */
    public void setSetting(String name, Object value) {
        settings.put(name, value);
    }

    public Object getSetting(String name) {
        return settings.get(name);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * The approval number of the map content, which comes with the map data; the stand-in loads no
     * map data and so has none.
     */
    public String getMapContentApprovalNumber() {
        return "";
    }

    public float getDensity() {
        return density;
    }

    public void destroy() {
        destroyed = true;
    }
}
