/*
 * Produces MRNTextureMapView instances with the integer 1 and reports the name
 * MRNTencentTextureMapView, keeping the provider from construction for every view.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.meituan.android.mrn.component.map.view.map.MapViewState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import javax.annotation.Nonnull;

public class MRNTencentTextureMapViewManager extends MRNMapViewManager {

    /**
     * Shared by all views this manager creates; stored without a null check.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;


    public MRNTencentTextureMapViewManager(MRNMapExtraProvider provider) {
        this.mrnMapExtraProvider = provider;
    }

    @Override
    @Nonnull
    protected AbstractMapView createMapView(ThemedReactContext context, String bundleName,String componentName,
                                            MapViewState mapViewState, String mapLevel) {
        // Built exactly like MRNMTTencentTextureMapViewManager's views, but this override stays
        // protected; the timestamp is milliseconds since boot taken at this call.
        return new MRNTextureMapView(context, 1, mrnMapExtraProvider,
                SystemClock.elapsedRealtime(), bundleName,componentName,mapViewState, mapLevel);
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNTencentTextureMapView";
    }

}
