/*
 * Creates MRNTextureMapView instances, rather than MRNMapView, for the component registered as
 * MRNGaoDeTextureMapView. Its arguments match those of the MRNMapView managers: the stored
 * provider, 0, the creation time, and the caller's business type, state and biz type.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

public class MRNGaoDeTextureMapViewManager extends MRNMapViewManager {

    private MapProvider mrnMapExtraProvider;

    public MRNGaoDeTextureMapViewManager(MapProvider mapProvider) {
        super();
        this.mrnMapExtraProvider = mapProvider;
    }

    @Override
    protected AbstractMapView createMapView(ThemedReactContext reactContext,
                                                   String businessType,
                                                   MapState state,
                                                   String bizType) {
        // Each call builds a new view; nothing here caches or reuses an earlier one.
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
        // Must match the name the JS side uses for this component.
        return "MRNGaoDeTextureMapView";
    }

}
