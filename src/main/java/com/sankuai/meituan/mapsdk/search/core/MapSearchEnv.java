package com.sankuai.meituan.mapsdk.search.core;

/**
 * The search service environment.
 */
public enum MapSearchEnv {
    PROD,
    STAGE
}
