/*
 * Creates MRNMapView instances for the deprecated component registered as MRNGaoDe2DMapView. Each
 * view gets the provider stored at construction, a fixed 0 and the time it was created.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

@Deprecated
public class MRNGaoDe2DMapViewManager extends MRNMapViewManager {

    /**
     * Shared by every view this manager builds; it is not copied or null-checked here.
     */
    MapProvider mrnMapExtraProvider;

    public MRNGaoDe2DMapViewManager(MapProvider mapProvider) {
        super();
        this.mrnMapExtraProvider = mapProvider;
    }

    @Override
    protected AbstractMapView createMapView(ThemedReactContext reactContext,
        String businessType,
        MapState state,
        String biz) {
        return new MRNMapView(reactContext,
                    0,
                    mrnMapExtraProvider,
                    SystemClock.elapsedRealtime(),
                businessType,
                state,
                biz);
    }

    @Override
    public String getName() {
        // JS code refers to this native view by exactly this name.
        return "MRNGaoDe2DMapView";
    }

}
