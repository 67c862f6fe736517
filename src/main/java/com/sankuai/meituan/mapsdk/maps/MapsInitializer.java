package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.MTMapEnv;

/**
 * Map-wide settings: the service environment, production unless set otherwise.
 */
public final class MapsInitializer {
    private static volatile MTMapEnv env = MTMapEnv.PROD;

    private MapsInitializer() {
    }

    public static MTMapEnv getMTMapEnv() {
        return env;
    }
}
