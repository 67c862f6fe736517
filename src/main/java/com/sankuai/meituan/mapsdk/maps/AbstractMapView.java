package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.model.EngineModels;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import host.map.MapRendererStandIn;

/**
 * A view showing one map of the given map type, for a page of the given platform. The Meituan map
 * type shows the Meituan engine's map view, created and started with this view; other providers'
 * maps can't run here and draw into a renderer stand-in. The owner forwards the activity
 * lifecycle; on destroy the map's location source is stopped.
 */
public abstract class AbstractMapView extends FrameLayout {

    /** The map type of the Meituan engine. */
    public static final int MAP_TYPE_MEITUAN = 3;

    private final int mapType;
    private final Platform platform;
    private final MapViewOptions options;
    private final com.sankuai.meituan.mapsdk.api.MapView engineView;
    private final MTMap map;

    protected AbstractMapView(Context context, int mapType, Platform platform, MapViewOptions options) {
        super(context);
        this.mapType = mapType;
        this.platform = platform;
        this.options = options;
        if (mapType == MAP_TYPE_MEITUAN) {
            com.sankuai.meituan.mapsdk.api.MapViewOptions engineOptions = new com.sankuai.meituan.mapsdk.api.MapViewOptions();
            if (options != null && options.getCamera() != null) {
                engineOptions.camera(EngineModels.toEngine(options.getCamera()));
            }
            engineView = new com.sankuai.meituan.mapsdk.api.MapView(context, engineOptions);
            addView(engineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The owner ends the map with onDestroy; leaving the window (a page switch) keeps it.
            engineView.setDidOnDetachedFromWindow(false);
            engineView.onCreate(null);
            engineView.onStart();
            engineView.onResume();
            this.map = new MTMap(engineView.getMap());
        } else {
            engineView = null;
            this.map = new MTMap(new MapRendererStandIn(), options == null ? null : options.getCamera());
        }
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

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
        if (engineView != null) {
            engineView.onStart();
        }
    }

    public void onResume() {
        if (engineView != null) {
            engineView.onResume();
        }
    }

    public void onPause() {
        if (engineView != null) {
            engineView.onPause();
        }
    }

    public void onStop() {
        if (engineView != null) {
            engineView.onStop();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (engineView != null) {
            engineView.onSaveInstanceState(outState);
        }
    }

    public void onLowMemory() {
        if (engineView != null) {
            engineView.onLowMemory();
        }
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
        if (engineView != null) {
            engineView.onDestroy();
        }
    }
}
