package com.meituan.android.mrn.config;

import com.meituan.hotel.android.compat.geo.GeoProvider;

/**
 * What the host app gives the container in place of its defaults: its MRN config and its city
 * provider.
 */
public class StorageUtils {
    private static final StorageUtils INSTANCE = new StorageUtils();

    private volatile MRNConfig config;
    private volatile GeoProvider geoProvider;

    public static StorageUtils getInstance() {
        return INSTANCE;
    }

    public MRNConfig getConfig() {
        return config;
    }

    public void setConfig(MRNConfig config) {
        this.config = config;
    }

    public GeoProvider getGeoProvider() {
        return geoProvider;
    }

    public void setGeoProvider(GeoProvider geoProvider) {
        this.geoProvider = geoProvider;
    }
}
