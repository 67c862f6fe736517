package com.sankuai.meituan.mapsdk.core.egl;

import android.content.Context;
import android.view.TextureView;

/**
 * Stand-in render on a texture view; see {@link MapRender}.
 */
public class TextureMapRender extends BaseMapRender {

    public TextureMapRender(Object mapView, Context context, TextureView textureView) {
        super(mapView, textureView);
    }
}
