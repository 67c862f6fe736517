/*
 * Returns the geo provider stored in StorageUtils when one is set, and otherwise one from
 * GeoProviderFactory for the given context.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.hotel.android.compat.geo.GeoProvider;
import com.meituan.hotel.android.compat.geo.GeoProviderFactory;

public class MRNGeoConfig {

    public static GeoProvider getGeoProvider(Context context) {
        if (StorageUtils.getInstance().getGeoProvider() != null) {
            return StorageUtils.getInstance().getGeoProvider();
        }
        return GeoProviderFactory.getProvider(context);
    }
}
