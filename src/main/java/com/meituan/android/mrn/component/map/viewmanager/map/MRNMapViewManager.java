package com.meituan.android.mrn.component.map.viewmanager.map;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meituan.android.mrn.component.map.view.map.MRNMapViewDelegate;
import com.meituan.android.mrn.component.map.view.map.MapDelegate;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.meituan.android.mrn.component.map.view.map.MapViewState;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.ReactInstanceHolder;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

/**
 * Base of the map view managers: a page's map view is made by the subclass for the bundle that
 * shows it; a dropped view stops its map. Each subclass makes its view in one of the two forms.
 */
public abstract class MRNMapViewManager extends ViewGroupManager<AbstractMapView> {

    @Override
    protected AbstractMapView createViewInstance(ThemedReactContext reactContext) {
        ReactInstanceHolder holder = MRNInstanceManager.getInstance().getCurrentInstance();
        String bundleName = holder == null || holder.bundle == null ? "" : holder.bundle.name;
        return createMapView(reactContext, bundleName, getName(), new MapViewState(), "");
    }

    protected AbstractMapView createMapView(ThemedReactContext context, String bundleName, String componentName,
                                            MapViewState mapViewState, String mapLevel) {
        return createMapView(context, bundleName, MapDelegate.toMapState(mapViewState), mapLevel);
    }

    protected AbstractMapView createMapView(ThemedReactContext context, String businessType, MapState state,
                                            String bizType) {
        return createMapView(context, businessType, "", MRNMapViewDelegate.toViewState(state), bizType);
    }

    @Override
    public void onDropViewInstance(AbstractMapView view) {
        view.onDestroy();
        super.onDropViewInstance(view);
    }
}
