package com.meituan.android.mrn.component.map;

import android.content.Context;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

import java.io.File;

/**
 * What the app adds to the MRN map views: the map key, the style directory, the source of the
 * user's location for a map type and a hook when a map is created.
 */
public interface MRNMapExtraProvider {
    String getMapKey();

    File getMapStyleDir();

    MapLocationSource getLocationSource(String mapType);

    void onMapCreated(String mapType, Context context, MTMap map);
}
