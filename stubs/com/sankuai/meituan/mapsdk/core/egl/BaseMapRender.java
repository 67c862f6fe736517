package com.sankuai.meituan.mapsdk.core.egl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in render loop shared by the surface and texture renders: see {@link MapRender}. A frame
 * asked for while paused is drawn on resume; nothing is drawn after destroy.
 */
abstract class BaseMapRender implements MapRender {

    private final Handler renderThread = new Handler(Looper.getMainLooper());
    private final View surface;
    private View mapView;
    private boolean paused;
    private boolean destroyed;
    private boolean pendingFrame;
    private int frames;
    private Bitmap screenShot;

    BaseMapRender(Object mapView, View surface) {
        this.mapView = mapView instanceof View ? (View) mapView : surface;
        this.surface = surface;
    }

    @Override
    public boolean isRenderReady() {
        return surface != null && !destroyed;
    }

    @Override
    public synchronized void requestRender() {
        if (destroyed) {
            return;
        }
        if (paused) {
            pendingFrame = true;
            return;
        }
        frames++;
    }

    @Override
    public synchronized void pause() {
        paused = true;
    }

    @Override
    public synchronized void resume() {
        paused = false;
        if (pendingFrame) {
            pendingFrame = false;
            requestRender();
        }
    }

    @Override
    public synchronized void destroy() {
        destroyed = true;
    }

    @Override
    public void takeScreenShot() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width <= 0 || height <= 0 || destroyed) {
            screenShot = null;
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        screenShot = bitmap;
    }

    @Override
    public Bitmap getScreenShot() {
        return screenShot;
    }

    @Override
    public void queueEvent(Runnable runnable) {
        if (!destroyed) {
            renderThread.post(runnable);
        }
    }

    @Override
    public void postEvent(Runnable runnable) {
        queueEvent(runnable);
    }

    @Override
    public synchronized int getFrameCount() {
        return frames;
    }
}
