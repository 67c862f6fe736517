/*
 * Produces MRNMapView instances with the integer 1 rather than the 3 used by
 * MRNMTNativeMapViewManager, and reports the name MRNMTTencentMapView.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapViewState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import javax.annotation.Nonnull;

public class MRNMTTencentMapViewManager extends MRNMapViewManager {

    /**
     * Held for the manager's lifetime and passed to each view it creates; no null check is made.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;


    public MRNMTTencentMapViewManager(MRNMapExtraProvider provider) {
        this.mrnMapExtraProvider = provider;
    }

    @Override
    @Nonnull
    protected AbstractMapView createMapView(ThemedReactContext context, String bundleName,String componentName,
                                            MapViewState mapViewState, String mapLevel) {
            // Construction is identical to MRNTencentMapViewManager's; only the name returned by
            // getName tells the two apart.
            return new MRNMapView(context, 1, mrnMapExtraProvider,
                    SystemClock.elapsedRealtime(), bundleName,componentName,mapViewState,mapLevel);
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTTencentMapView";
    }
}
