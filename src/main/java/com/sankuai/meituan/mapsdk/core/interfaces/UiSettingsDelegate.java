package com.sankuai.meituan.mapsdk.core.interfaces;

/**
 * The gestures a map answers to; all are on at the start.
 */
public interface UiSettingsDelegate {

    void setScrollGesturesEnabled(boolean enabled);

    boolean isScrollGesturesEnabled();

    void setZoomGesturesEnabled(boolean enabled);

    boolean isZoomGesturesEnabled();

    void setRotateGesturesEnabled(boolean enabled);

    boolean isRotateGesturesEnabled();
}
