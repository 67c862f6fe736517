package com.meituan.android.mrn.component.map;

import android.content.Context;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.t;

import java.io.File;

/**
 * The app's map configuration of the older map package: a key, the map style directory, a
 * location source per map type and a hook when a map is created.
 */
public interface MRNMapConfig {
    String getMapKey();

    void onMapCreated(String mapProvider, Context context, MTMap mtMap);

    t getLocationSource(String mapProvider);

    File getMapStyleDir();
}
