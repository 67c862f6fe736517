package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * The map a map view's state refers to, the one that raises the view's map events; {@link
 * com.sankuai.meituan.mapsdk.maps.MTMap} is one.
 */
public interface MapEventListener {
}
