/*
 * An abstract View that fills in every VideoDisplay method with a do-nothing default, so a
 * subclass overrides only what it supports. The listener and setter methods ignore their
 * arguments, isSurfaceValid reports false, getVideoBitmap yields null, and getView hands back this
 * same instance. onMeasure and layout only delegate to View.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 基类，不应该和外部有任何直接的交互
 */

abstract class SameLayerBaseView extends View implements VideoDisplay {


    public SameLayerBaseView(Context context) {
        super(context);
    }

    public SameLayerBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SameLayerBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    @Override
    public void addDisplayListener(DisplayListener listener) {

    }

    @Override
    public boolean isSurfaceValid() {
        // Reports no usable surface whatever the state, so code that checks this before rendering
        // treats the base view as never ready.
        return false;
    }

    @Override
    public void removeDisplayListener(DisplayListener listener) {

    }

    @Override
    public void setDisplayOpaque(boolean opaque) {

    }

    @Override
    public void setVideoRotation(int rotation) {

    }

    @Override
    public void setVideoSize(int width, int height) {

    }

    @Override
    public void setVideoDisplayMode(int displayMode) {

    }

    @Override
    public Bitmap getVideoBitmap() {
        // No frame capture here: callers get null rather than a blank bitmap.
        return null;
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {

    }

    @Override
    public View getView() {
        // The display is the view itself, so the caller can add the returned object straight into
        // a layout.
        return this;
    }
}
