/*
 * Wraps a gesture-settings delegate. Each setter and getter for scroll, zoom and rotate gestures
 * forwards straight to it, so this class keeps no state of its own and a getter returns whatever
 * the delegate reports.
 */
package com.sankuai.meituan.mapsdk.api;

import com.sankuai.meituan.mapsdk.core.interfaces.UiSettingsDelegate;

/**
 * Turns the map's gestures on and off; every call goes to the map's own settings.
 */
public class UiSettings {

    private final UiSettingsDelegate delegate;

    /**
     * The constructor is package-private, so only code in this package can wrap a delegate. The
     * delegate is not checked for null.
     */
    UiSettings(UiSettingsDelegate delegate) {
        this.delegate = delegate;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        delegate.setScrollGesturesEnabled(enabled);
    }

    public boolean isScrollGesturesEnabled() {
        return delegate.isScrollGesturesEnabled();
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        delegate.setZoomGesturesEnabled(enabled);
    }

    public boolean isZoomGesturesEnabled() {
        return delegate.isZoomGesturesEnabled();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        delegate.setRotateGesturesEnabled(enabled);
    }

    public boolean isRotateGesturesEnabled() {
        return delegate.isRotateGesturesEnabled();
    }
}
