/*
 * Produces MRNMapView instances built with the integer 3 and reports the name MRNMTNativeMapView;
 * the provider given at construction reaches every view it creates.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapViewState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import javax.annotation.Nonnull;

public class MRNMTNativeMapViewManager extends MRNMapViewManager {

    /**
     * Never null-checked; whatever the constructor receives is passed unchanged into each created
     * view.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;


    public MRNMTNativeMapViewManager(MRNMapExtraProvider provider) {
        this.mrnMapExtraProvider = provider;
    }

    @Override
    @Nonnull
    protected AbstractMapView createMapView(ThemedReactContext context, String bundleName,String componentName,
                                            MapViewState mapViewState, String mapLevel) {
        // elapsedRealtime is read on every call, so each view gets the millisecond uptime since
        // boot at its own creation, not at the manager's.
        return new MRNMapView(context, 3, mrnMapExtraProvider,
                    SystemClock.elapsedRealtime(), bundleName,componentName,mapViewState, mapLevel);
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTNativeMapView";
    }
}
