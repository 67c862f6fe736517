package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * A location source of the older map configuration.
 */
public interface t {
}
