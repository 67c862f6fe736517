/*
 * Produces MRNTextureMapView instances with the integer 1 and reports the name
 * MRNMTTencentTextureMapView; unlike its siblings it widens createMapView to public.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.view.map.MRNTextureMapView;
import com.meituan.android.mrn.component.map.view.map.MapViewState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

import javax.annotation.Nonnull;

public class MRNMTTencentTextureMapViewManager extends MRNMapViewManager {

    /**
     * Stored once and shared by every view created here; passed on without a null check.
     */
    private MRNMapExtraProvider mrnMapExtraProvider;


    public MRNMTTencentTextureMapViewManager(MRNMapExtraProvider provider) {
        this.mrnMapExtraProvider = provider;
    }

    /**
     * Public here, so code outside the package and its subclasses can build a view directly; each
     * call yields a new view with its own uptime timestamp.
     */
    @Override
    @Nonnull
    public AbstractMapView createMapView(ThemedReactContext context, String bundleName,String componentName,
                                         MapViewState mapViewState, String mapLevel) {
            return new MRNTextureMapView(context, 1, mrnMapExtraProvider,
                    SystemClock.elapsedRealtime(), bundleName,componentName,mapViewState, mapLevel);
    }

    @Override
    @Nonnull
    public String getName() {
        return "MRNMTTencentTextureMapView";
    }

}
