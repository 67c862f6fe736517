package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;

import com.sankuai.meituan.mapsdk.maps.model.Platform;

/**
 * A map view drawn on a texture, so it can be moved, faded and clipped like any view.
 */
public class TextureMapView extends AbstractMapView {

    public TextureMapView(Context context) {
        this(context, 0, Platform.NATIVE, null);
    }

    public TextureMapView(Context context, int mapType, Platform platform, MapViewOptions options) {
        super(context, mapType, platform, options);
    }
}
