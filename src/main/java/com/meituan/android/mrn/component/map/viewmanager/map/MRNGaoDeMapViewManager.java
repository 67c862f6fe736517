/*
 * Creates MRNMapView instances for the component registered as MRNGaoDeMapView. Apart from that
 * name, it builds views exactly as the MRNGaoDe2D and MRNMTGaoDe managers do, with 0 as the second
 * argument.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

public class MRNGaoDeMapViewManager extends MRNMapViewManager {

    /**
     * Supplied once to the constructor and passed to each view created.
     */
    private MapProvider mrnMapExtraProvider;

    public MRNGaoDeMapViewManager(MapProvider mapProvider) {
        super();
        this.mrnMapExtraProvider = mapProvider;
    }

    @Override
    protected AbstractMapView createMapView(ThemedReactContext context,
                                                   String businessType,
                                                   MapState state,
                                                   String bizType) {
        // SystemClock.elapsedRealtime counts milliseconds since boot and is read once per view, so
        // the value does not move if the user changes the wall clock.
        return new MRNMapView(context,
                0,
                mrnMapExtraProvider,
                SystemClock.elapsedRealtime(),
                businessType,
                state,
                bizType);
    }

    @Override
    public String getName() {
        return "MRNGaoDeMapView";
    }

}
