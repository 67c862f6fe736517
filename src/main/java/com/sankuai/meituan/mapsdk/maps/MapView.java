package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;

import com.sankuai.meituan.mapsdk.maps.model.Platform;

/**
 * A map view drawn on a surface; {@code source} names the page or business that shows it.
 */
public class MapView extends AbstractMapView {

    private final String source;

    public MapView(Context context) {
        this(context, 0, Platform.NATIVE, null, null);
    }

    public MapView(Context context, int mapType, Platform platform, MapViewOptions options, String source) {
        super(context, mapType, platform, options);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
