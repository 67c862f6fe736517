/*
 * Serves the older map managers: keeps their MapState, stores the view's map in it and hands the
 * shared joining work to MRNMapViewDelegate.attach. Static helpers convert between MapState and
 * MapViewState, copying only the camera position. Another helper presents any MRNMapExtraProvider
 * as the older MapProvider type.
 */
package com.meituan.android.mrn.component.map.view.map;

import android.content.Context;

import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.meituan.android.mrn.component.map.MapProvider;
import com.meituan.android.mrn.component.map.utils.MapStatsFactory;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

import java.io.File;

/**
 * The older managers' delegate: keeps the map controller in the view's state and joins the map to
 * its page as {@link MRNMapViewDelegate} does.
 */
public class MapDelegate<T extends AbstractMapView> {
    private final MapState mapInfo;

    public MapDelegate(String key, T view, ThemedReactContext context, MRNMapExtraProvider provider,
                       MapStatsFactory.MapLoadStats stats, long createTime, boolean texture, MapState mapState) {
        // A given state is reused rather than replaced, so a camera position saved earlier
        // survives into this view.
        this.mapInfo = mapState == null ? new MapState() : mapState;
        this.mapInfo.setMapController(view.getMap());
        MapViewState cameraState = null;
        // A camera state is built only when a position exists; passing null makes attach skip
        // moving the camera.
        if (this.mapInfo.getCameraPosition() != null) {
            cameraState = new MapViewState();
            cameraState.setCameraPosition(this.mapInfo.getCameraPosition());
        }
        MRNMapViewDelegate.attach(view, context, provider, cameraState);
    }

    /**
     * A map view state as the older managers' state: the camera position.
     */
    public static MapState toMapState(MapViewState state) {
        MapState mapState = new MapState();
        if (state != null) {
            mapState.setCameraPosition(state.getCameraPosition());
        }
        return mapState;
    }

    /**
     * The app's map extras under the older managers' type.
     */
    public static MapProvider toMapProvider(final MRNMapExtraProvider provider) {
        // A provider that already is a MapProvider is returned as is, and null stays null, so no
        // wrapper is made for either case.
        if (provider == null || provider instanceof MapProvider) {
            return (MapProvider) provider;
        }
        // Each method forwards to the wrapped provider on every call, so later changes in the
        // provider's answers are seen.
        return new MapProvider() {
            @Override
            public String getMapKey() {
                return provider.getMapKey();
            }

            @Override
            public File getMapStyleDir() {
                return provider.getMapStyleDir();
            }

            @Override
            public MapLocationSource getLocationSource(String mapType) {
                return provider.getLocationSource(mapType);
            }

            @Override
            public void onMapCreated(String mapType, Context context, MTMap map) {
                provider.onMapCreated(mapType, context, map);
            }
        };
    }

    public MapState getMapInfo() {
        return mapInfo;
    }
}
