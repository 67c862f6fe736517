/*
 * Registers no native modules and seventeen view managers: fifteen map view managers that share
 * one extras object, and the heat-map and ground-overlay managers, which take none. The app
 * supplies either an older MRNMapConfig or a current MRNMapProvider through one of the two
 * constructors. The private extras method bridges both to the MapProvider type those map managers
 * expect, preferring the provider whenever it is set.
 */
package com.meituan.android.mrn.component.map;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.map.viewmanager.MRNGroundOverlayManager;
import com.meituan.android.mrn.component.map.viewmanager.MRNHeatMapOverlayManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNGaoDe2DMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNGaoDeMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNGaoDeTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTBaiduMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTBaiduTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTGaoDeMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTGaoDeTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTNativeMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTNativeTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTTencentMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNMTTencentTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNTencentINMTMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNTencentINMTTextureMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNTencentMapViewManager;
import com.meituan.android.mrn.component.map.viewmanager.map.MRNTencentTextureMapViewManager;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The map components' React package, built with the app's map configuration.
 */
public class MRNMapPackage implements ReactPackage {
    /**
     * Set only by the constructor taking an MRNMapConfig; the other constructor leaves it null, so
     * at most one of the two fields is non-null unless null was passed.
     */
    private final MRNMapConfig config;
    private final MRNMapProvider provider;

    public MRNMapPackage(MRNMapConfig config) {
        this.config = config;
        this.provider = null;
    }

    public MRNMapPackage(MRNMapProvider provider) {
        this.config = null;
        this.provider = provider;
    }

    public MRNMapConfig getConfig() {
        return config;
    }

    public MRNMapProvider getProvider() {
        return provider;
    }

    /**
     * The map components need no native modules, so an immutable empty list is returned.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // One adapter serves every map view manager created here, so all of them see the same key,
        // style dir and hooks.
        MapProvider extras = extras();
        return Arrays.<ViewManager>asList(
                new MRNGaoDeMapViewManager(extras),
                new MRNGaoDe2DMapViewManager(extras),
                new MRNGaoDeTextureMapViewManager(extras),
                new MRNMTGaoDeMapViewManager(extras),
                new MRNMTGaoDeTextureMapViewManager(extras),
                new MRNTencentMapViewManager(extras),
                new MRNTencentTextureMapViewManager(extras),
                new MRNMTTencentMapViewManager(extras),
                new MRNMTTencentTextureMapViewManager(extras),
                new MRNTencentINMTMapViewManager(extras),
                new MRNTencentINMTTextureMapViewManager(extras),
                new MRNMTBaiduMapViewManager(extras),
                new MRNMTBaiduTextureMapViewManager(extras),
                new MRNMTNativeMapViewManager(extras),
                new MRNMTNativeTextureMapViewManager(extras),
                new MRNHeatMapOverlayManager(),
                new MRNGroundOverlayManager());
    }

    /**
     * The app's configuration or provider as the map views' extras; the older configuration has
     * no location source of the current kind.
     */
    private MapProvider extras() {
        // Each method checks provider first, then config, and returns null when neither is set.
        // Because both fields are final, the choice is the same for every call.
        return new MapProvider() {
            @Override
            public String getMapKey() {
                return provider != null ? provider.getMapKey() : config != null ? config.getMapKey() : null;
            }

            @Override
            public File getMapStyleDir() {
                return provider != null ? provider.getMapStyleDir() : config != null ? config.getMapStyleDir() : null;
            }

            @Override
            public MapLocationSource getLocationSource(String mapType) {
                // The older configuration's location source is of another type, so under a config
                // this returns null. MRNMapViewDelegate.attach then neither sets a source nor
                // enables my-location.
                return provider != null ? provider.getLocationSource(mapType) : null;
            }

            @Override
            public void onMapCreated(String mapType, Context context, MTMap map) {
                // With neither field set, map creation is not reported to the app; the config
                // receives the map type in its mapProvider parameter.
                if (provider != null) {
                    provider.onMapCreated(mapType, context, map);
                } else if (config != null) {
                    config.onMapCreated(mapType, context, map);
                }
            }
        };
    }
}
