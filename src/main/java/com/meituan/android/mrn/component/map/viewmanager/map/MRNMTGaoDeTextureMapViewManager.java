/*
 * Creates MRNTextureMapView instances for the component registered as MRNMTGaoDeTextureMapView.
 * Its views are built the same way as those of the MRNGaoDeTexture manager, with the stored
 * provider, 0, the creation time and the caller's three arguments; only the registered name
 * differs.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

public class MRNMTGaoDeTextureMapViewManager extends MRNMapViewManager {

    /**
     * Set once by the constructor and handed to each created view.
     */
    private MapProvider mrnMapExtraProvider;
    public MRNMTGaoDeTextureMapViewManager(MapProvider mapProvider) {
        super();
        this.mrnMapExtraProvider = mapProvider;
    }

    @Override
    protected AbstractMapView createMapView(ThemedReactContext reactContext,
                                                   String businessType,
                                                   MapState state,
                                                   String bizType) {
        return new MRNTextureMapView(reactContext,
                0,
                mrnMapExtraProvider,
                SystemClock.elapsedRealtime(),
                businessType,
                state,
                bizType);
    }

    @Override
    public String getName() {
        // JS code refers to this native view by exactly this name.
        return "MRNMTGaoDeTextureMapView";
    }

}
