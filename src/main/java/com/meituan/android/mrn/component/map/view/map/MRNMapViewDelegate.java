package com.meituan.android.mrn.component.map.view.map;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.utils.MapStatsFactory;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

/**
 * Joins a map view to its page: records the shown map in the view's state, moves the camera to
 * the state's position, hands the map the app's location source and tells the app the map is
 * created.
 */
public class MRNMapViewDelegate<T extends AbstractMapView> {
    private final MapViewState state;

    public MRNMapViewDelegate(String key, T view, ThemedReactContext context, MRNMapExtraProvider provider,
                              MapStatsFactory.MapLoadStats stats, long createTime, boolean texture, MapViewState state) {
        this.state = state == null ? new MapViewState() : state;
        this.state.setKey(key);
        this.state.setType(view.getMapType());
        this.state.setMap(view.getMap());
        this.state.setEnabled(true);
        attach(view, context, provider, this.state.getCameraPosition() == null ? null : this.state);
    }

    static void attach(AbstractMapView view, ThemedReactContext context, MRNMapExtraProvider provider, MapViewState state) {
        MTMap map = view.getMap();
        if (state != null) {
            map.moveCamera(state.getCameraPosition());
        }
        if (provider == null) {
            return;
        }
        String mapType = String.valueOf(view.getMapType());
        MapLocationSource source = provider.getLocationSource(mapType);
        if (source != null) {
            map.setLocationSource(source);
            map.setMyLocationEnabled(true);
        }
        provider.onMapCreated(mapType, context, map);
    }

    /**
     * The state of the older managers as a map view state: the camera position.
     */
    public static MapViewState toViewState(MapState mapState) {
        MapViewState state = new MapViewState();
        if (mapState != null) {
            state.setCameraPosition(mapState.getCameraPosition());
        }
        return state;
    }

    public MapViewState getState() {
        return state;
    }
}
