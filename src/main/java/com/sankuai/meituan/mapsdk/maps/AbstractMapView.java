package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.model.Platform;

import host.map.MapRendererStandIn;

/**
 * A view showing one map of the given map type, for a page of the given platform. The owner
 * forwards the activity lifecycle; on destroy the map's location source is stopped.
 */
public abstract class AbstractMapView extends FrameLayout {

    private final int mapType;
    private final Platform platform;
    private final MapViewOptions options;
    private final MTMap map;

    protected AbstractMapView(Context context, int mapType, Platform platform, MapViewOptions options) {
        super(context);
        this.mapType = mapType;
        this.platform = platform;
        this.options = options;
        this.map = new MTMap(new MapRendererStandIn(), options == null ? null : options.getCamera());
    }

    public MTMap getMap() {
        return map;
    }

    public int getMapType() {
        return mapType;
    }

    public Platform getPlatform() {
        return platform;
    }

    public MapViewOptions getMapViewOptions() {
        return options;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
