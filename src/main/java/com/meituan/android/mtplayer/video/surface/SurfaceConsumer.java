package com.meituan.android.mtplayer.video.surface;

import android.view.Surface;

/**
 * Takes the surface a display provides, for the player to render into (null when there is none).
 */
public interface SurfaceConsumer {

    void onSurfaceProvided(Surface surface);
}
