/*
 * Creates MRNMapView instances for the component registered as MRNMTGaoDeMapView. Each view gets
 * the provider stored at construction, 0 as the second argument, the creation time, and the
 * caller's business type, state and biz type.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

public class MRNMTGaoDeMapViewManager extends MRNMapViewManager {

    /**
     * One provider per manager, reused by every view it creates.
     */
    private MapProvider mrnMapExtraProvider;

    public MRNMTGaoDeMapViewManager(MapProvider provider) {
        super();
        this.mrnMapExtraProvider = provider;
    }

    @Override
    protected AbstractMapView createMapView(ThemedReactContext reactContext,
                                                   String businessType,
                                                   MapState state,
                                                   String bizType) {
        // The time is read as each view is built, so views created later carry later boot-relative
        // times.
        return new MRNMapView(reactContext,
                0,
                mrnMapExtraProvider,
                SystemClock.elapsedRealtime(),
                businessType,
                state,
                bizType);
    }

    @Override
    public String getName() {
        return "MRNMTGaoDeMapView";
    }

}
