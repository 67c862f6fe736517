/*
 * Registers a React Native view manager that builds MRNMapView instances for the
 * "MRNTencentINMTMapView" component. The MapProvider handed to the constructor is kept and passed
 * to every view created by createMapView. Along with the context, id, state and engine it
 * receives, createMapView adds that provider and a creation timestamp.
 */
package com.meituan.android.mrn.component.map.viewmanager.map;

import android.os.SystemClock;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.view.map.MRNMapView;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

@Deprecated
public class MRNTencentINMTMapViewManager extends MRNMapViewManager {

    private MapProvider mrnMapExtraProvider;

    public MRNTencentINMTMapViewManager(MapProvider provider) {
        super();
        this.mrnMapExtraProvider = provider;
    }

    @Override
    protected AbstractMapView createMapView(
            ThemedReactContext reactContext, String id,
            MapState mapState,
            String engine) {
        // Each view is stamped with SystemClock.elapsedRealtime(), the milliseconds since boot,
        // which keeps counting through deep sleep and ignores wall-clock changes.
        return new MRNMapView(reactContext, 1,
                mrnMapExtraProvider, SystemClock.elapsedRealtime(), id, mapState, engine);
    }

    @Override
    public String getName() {
        // React Native matches this string to the component name used on the JavaScript side.
        return "MRNTencentINMTMapView";
    }
}
