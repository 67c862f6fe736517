package com.facebook.react.devsupport;

import com.facebook.react.bridge.ReactContext;

/**
 * A debug overlay over the current React page; subclasses show or hide the FPS view.
 */
public abstract class BaseDevOverlay {
    protected final ReactContext context;

    public BaseDevOverlay(ReactContext context) {
        this.context = context;
    }

    public abstract void setFpsVisible(boolean visible);
}
