package com.sankuai.meituan.mapsdk.maps.model;

/**
 * The map service environment.
 */
public enum MTMapEnv {
    PROD,
    STAGE
}
