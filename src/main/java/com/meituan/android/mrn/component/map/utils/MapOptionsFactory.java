package com.meituan.android.mrn.component.map.utils;

import com.meituan.android.mrn.component.map.MRNMapExtraProvider;
import com.sankuai.meituan.mapsdk.maps.MapViewOptions;

/**
 * The start options of a map view of a page; the camera comes later from the page's props.
 */
public class MapOptionsFactory {
    public static MapViewOptions create(String bundle, MRNMapExtraProvider provider) {
        return new MapViewOptions();
    }
}
