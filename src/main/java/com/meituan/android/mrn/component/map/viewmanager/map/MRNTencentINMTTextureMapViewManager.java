/*
 * Mirrors the plain map view manager, but builds MRNTextureMapView instances for the
 * "MRNTencentINMTTextureMapView" component. The MapProvider from the constructor is kept and
 * shared by every view that createMapView returns. Along with the received arguments, each view
 * gets a boot-relative creation timestamp.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

@Deprecated
public class MRNTencentINMTTextureMapViewManager extends MRNMapViewManager {
    private MapProvider mrnMapExtraProvider;

    public MRNTencentINMTTextureMapViewManager(MapProvider provider) {
        super();
        this.mrnMapExtraProvider = provider;
    }

    @Override
    protected AbstractMapView createMapView(
            ThemedReactContext reactContext, String id,
            MapState mapState,
            String engine) {
        // The timestamp comes from SystemClock.elapsedRealtime(), so it is unaffected by changes
        // to the device clock.
        return new MRNTextureMapView(reactContext, 1,
                mrnMapExtraProvider, SystemClock.elapsedRealtime(), id, mapState, engine);
    }

    @Override
    public String getName() {
        // This name must differ from the non-texture manager's name so React Native can register
        // both.
        return "MRNTencentINMTTextureMapView";
    }
}
