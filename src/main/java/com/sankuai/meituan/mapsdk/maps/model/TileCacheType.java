package com.sankuai.meituan.mapsdk.maps.model;

/**
 * How the renderer caches a source's tiles; NoCache rebuilds them every time.
 */
public enum TileCacheType {
    NoCache(0);

    private final int value;

    TileCacheType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
