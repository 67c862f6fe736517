package com.sankuai.meituan.mapsdk.search.core;

/**
 * Search-wide settings: the service environment, production unless set otherwise.
 */
public final class MapSearch {
    private static volatile MapSearchEnv env = MapSearchEnv.PROD;

    private MapSearch() {
    }

    public static MapSearchEnv getMapSearchEnv() {
        return env;
    }
}
