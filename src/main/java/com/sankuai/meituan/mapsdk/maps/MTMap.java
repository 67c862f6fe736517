package com.sankuai.meituan.mapsdk.maps;

/**
 * The map a map view shows; map providers get it once the view has created it.
 */
public class MTMap {
}
