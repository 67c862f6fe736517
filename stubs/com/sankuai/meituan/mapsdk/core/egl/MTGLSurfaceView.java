package com.sankuai.meituan.mapsdk.core.egl;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the map's GL surface: a plain surface view (no GL context runs here).
 */
public class MTGLSurfaceView extends SurfaceView {

    public MTGLSurfaceView(Context context) {
        super(context);
    }
}
