/*
 * Produces MRNTextureMapView instances built with the integer 3 and reports the name
 * MRNMTNativeTextureMapView; it differs from MRNMTNativeMapViewManager only in the view class it
 * builds and the name.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.meituan.android.mrn.component.map.view.map.MapViewState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import javax.annotation.Nonnull;

public class MRNMTNativeTextureMapViewManager extends MRNMapViewManager {

    /**
     * Shared by all views this manager creates; the constructor stores it without any null check.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;


    public MRNMTNativeTextureMapViewManager(MRNMapExtraProvider provider) {
        this.mrnMapExtraProvider = provider;
    }

    @Override
    @Nonnull
    protected AbstractMapView createMapView(ThemedReactContext context, String bundleName,String componentName,
                            MapViewState mapViewState, String mapLevel) {
        // The timestamp is taken at this call, in milliseconds since boot including deep sleep, so
        // views created later carry larger values.
        return new MRNTextureMapView(context, 3, mrnMapExtraProvider,
                    SystemClock.elapsedRealtime(), bundleName,componentName,mapViewState,mapLevel);
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTNativeTextureMapView";
    }
}
