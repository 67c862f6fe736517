/*
 * Creates MRNMapView instances for the deprecated component registered as MRNMTBaiduMapView. It is
 * the only MRNMapView manager here that passes 2 instead of 0 as the second constructor argument;
 * every other argument is passed the same way.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

@Deprecated
public class MRNMTBaiduMapViewManager extends MRNMapViewManager {

    /**
     * Held from construction and given to every view this manager creates.
     */
    private MapProvider mrnMapExtraProvider;

    public MRNMTBaiduMapViewManager(MapProvider provider) {
        super();
        this.mrnMapExtraProvider = provider;
    }

    @Override
    protected AbstractMapView createMapView(ThemedReactContext reactContext,
                                                   String businessType,
                                                   MapState state,
                                                   String bizType) {
        // The 2 passed next is the one constructor value that sets these views apart from those of
        // the MRNMTGaoDe manager.
        return new MRNMapView(reactContext,
                2,
                mrnMapExtraProvider,
                SystemClock.elapsedRealtime(),
                businessType,
                state,
                bizType);
    }

    @Override
    public String getName() {
        return "MRNMTBaiduMapView";
    }

}
