/*
 * Supplies the MRN map component's hooks: it returns no map key and no style directory, gives each
 * requested map type a new LocationUpdater as its location source, and does nothing when a map is
 * created.
 */
package com.meituan.banma.starfire.mrn.map;

import android.content.Context;

import com.meituan.android.mrn.component.map.MRNMapProvider;
import com.meituan.banma.starfire.mrn.location.LocationUpdater;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

import java.io.File;

public class MapComponentProvider implements MRNMapProvider {
    @Override
    public String getMapKey() {
        return null;
    }

    @Override
    public File getMapStyleDir() {
        return null;
    }

    @Override
    public MapLocationSource getLocationSource(String mapType) {
        return new LocationUpdater(mapType);
    }

    @Override
    public void onMapCreated(String mapType, Context context, MTMap mtMap) {

    }
}
