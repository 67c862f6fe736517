/*
 * Supplies the map package's configuration, but every callback here returns null or does nothing,
 * so no map key, location source or style directory comes from this class.
 */
package com.meituan.banma.starfire.mrn.map;

import android.content.Context;

import com.meituan.android.mrn.component.map.MRNMapConfig;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.t;

import java.io.File;

public class MrnMapConfig implements MRNMapConfig {
    @Override
    public String getMapKey() {
        return null;
    }

    @Override
    public void onMapCreated(String mapProvider, Context context, MTMap mtMap) {
    }

    @Override
    public t getLocationSource(String mapProvider) {
        return null;
    }

    @Override
    public File getMapStyleDir() {
        return null;
    }
}
