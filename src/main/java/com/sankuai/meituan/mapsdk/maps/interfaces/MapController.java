package com.sankuai.meituan.mapsdk.maps.interfaces;

/**
 * The controller of one shown map, as a map component keeps it in its state; {@link
 * com.sankuai.meituan.mapsdk.maps.MTMap} is one.
 */
public interface MapController {
}
