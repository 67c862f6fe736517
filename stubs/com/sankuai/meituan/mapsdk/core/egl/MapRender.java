package com.sankuai.meituan.mapsdk.core.egl;

import android.graphics.Bitmap;

/**
 * Stand-in for the map's GL render loop, which can't run here (no GL context under the JVM): the
 * surfaces below count the frames the map asks for, run the work queued for the render thread on
 * the main thread, and take a screenshot by drawing the map view into a bitmap.
 */
public interface MapRender {

    boolean isRenderReady();

    void requestRender();

    void pause();

    void resume();

    void destroy();

    void takeScreenShot();

    /** The picture taken by the last takeScreenShot, or null. */
    Bitmap getScreenShot();

    /** Work for the render thread. */
    void queueEvent(Runnable runnable);

    /** Work for the render thread, after the frame being drawn. */
    void postEvent(Runnable runnable);

    /** The frames drawn so far. */
    int getFrameCount();
}
