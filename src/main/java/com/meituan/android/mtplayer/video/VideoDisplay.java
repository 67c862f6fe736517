package com.meituan.android.mtplayer.video;

import android.graphics.Bitmap;
import android.view.View;

import com.meituan.android.mtplayer.video.surface.SurfaceConsumer;

/**
 * A view the player shows video in: it tells listeners when its surface is ready and takes the
 * video's size, rotation, aspect and display mode.
 */
public interface VideoDisplay {

    void addDisplayListener(DisplayListener listener);

    void removeDisplayListener(DisplayListener listener);

    boolean isSurfaceValid();

    void setDisplayOpaque(boolean opaque);

    void setVideoRotation(int rotation);

    void setVideoSize(int width, int height);

    void setVideoDisplayMode(int displayMode);

    Bitmap getVideoBitmap();

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    View getView();

    /**
     * Told when the display's surface is ready, with the provider to get it from.
     */
    interface DisplayListener {
        void onDisplayReady(SurfaceProvider surfaceProvider, int width, int height);
    }

    /**
     * Hands the display's surface to a consumer, and releases it.
     */
    interface SurfaceProvider {
        void provideSurface(SurfaceConsumer surfaceConsumer);

        void releaseSurface();
    }
}
