package com.meituan.msc.uimanager;

import android.view.Choreographer;

import com.meituan.msc.jse.bridge.ReactContext;

/**
 * A frame callback of the native animation loop: what a frame throws goes to the page's exception
 * handler through its context instead of up through the Choreographer.
 */
public abstract class FrameCallback implements Choreographer.FrameCallback {

    private final ReactContext mReactContext;

    protected FrameCallback(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        try {
            onFrame(frameTimeNanos);
        } catch (RuntimeException e) {
            mReactContext.handleException(e);
        }
    }

    protected abstract void onFrame(long frameTimeNanos);
}
