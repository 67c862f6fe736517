package com.meituan.msc.uimanager;

import android.view.Choreographer;

import com.meituan.msc.jse.bridge.ReactContext;

/**
 * A frame callback whose work runs guarded: what a frame throws goes to the page's exception
 * handler through its context instead of up through the Choreographer.
 */
public abstract class PreRenderFrameCallback implements Choreographer.FrameCallback {

    private final ReactContext mReactContext;

    protected PreRenderFrameCallback(ReactContext reactContext) {
        mReactContext = reactContext;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        try {
            doFrameGuarded(frameTimeNanos);
        } catch (RuntimeException e) {
            mReactContext.handleException(e);
        }
    }

    protected abstract void doFrameGuarded(long frameTimeNanos);
}
