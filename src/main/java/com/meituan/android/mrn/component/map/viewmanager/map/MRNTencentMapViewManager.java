/*
 * Produces MRNMapView instances with the integer 1 and reports the name MRNTencentMapView; the
 * provider passed at construction reaches every created view.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapViewState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import javax.annotation.Nonnull;

public class MRNTencentMapViewManager extends MRNMapViewManager {

    /**
     * No null check: a null provider would be passed to each view as is.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;


    public MRNTencentMapViewManager(MRNMapExtraProvider provider) {
        this.mrnMapExtraProvider = provider;
    }

    @Override
    @Nonnull
    protected AbstractMapView createMapView(ThemedReactContext context, String bundleName,String componentName,
                                            MapViewState mapViewState, String mapLevel) {
        // Same arguments as MRNMTTencentMapViewManager passes, so views from the two managers are
        // built alike; the uptime is read at each call.
        return new MRNMapView(context, 1, mrnMapExtraProvider,
                SystemClock.elapsedRealtime(), bundleName,componentName,mapViewState, mapLevel);
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNTencentMapView";
    }
}
