package com.meituan.android.mrn.component.map;

import android.content.Context;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

import java.io.File;

/**
 * What the app gives the map components: a key, the map style directory, the location source
 * of a map type and a hook when a map is created.
 */
public interface MRNMapProvider {
    String getMapKey();

    File getMapStyleDir();

    MapLocationSource getLocationSource(String mapType);

    void onMapCreated(String mapType, Context context, MTMap mtMap);
}
