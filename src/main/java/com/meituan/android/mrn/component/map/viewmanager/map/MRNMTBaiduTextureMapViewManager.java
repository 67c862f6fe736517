/*
 * Creates MRNTextureMapView instances for the deprecated component registered as
 * MRNMTBaiduTextureMapView. Like the MRNMTBaidu manager, it passes 2 as the second argument, and
 * it is the only texture manager here that does so. It also passes the stored provider, the
 * creation time and the caller's three arguments.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

@Deprecated
public class MRNMTBaiduTextureMapViewManager extends MRNMapViewManager {

    /**
     * Assigned only in the constructor, so every view shares the same provider object.
     */
    private MapProvider mrnMapExtraProvider;
    public MRNMTBaiduTextureMapViewManager (MapProvider mapProvider) {
        super();
        this.mrnMapExtraProvider = mapProvider;
    }

    @Override
    protected AbstractMapView createMapView(ThemedReactContext reactContext,
                                                   String businessType,
                                                   MapState state,
                                                   String bizType) {
        return new MRNTextureMapView(reactContext,
                2,
                mrnMapExtraProvider,
                SystemClock.elapsedRealtime(),
                businessType,
                state,
                bizType);
    }

    @Override
    public String getName() {
        return "MRNMTBaiduTextureMapView";
    }

}
