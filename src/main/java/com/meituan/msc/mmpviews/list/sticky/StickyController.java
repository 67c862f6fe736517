/*
 * Lets callers toggle sticky headers and pause or resume their updates.
 */
package com.meituan.msc.mmpviews.list.sticky;

/**
 * 吸顶能力
 */
public interface StickyController {

    void suspendStickyUpdate();

    void setStickyEnabled(boolean enabled);

    void resumeStickyUpdate();
}
