package com.meituan.msc.lib.interfaces;

/**
 * A scrolling container whose own touch interception a nested scroller can switch off while it
 * handles a gesture on the same axis, and back on afterwards.
 */
public interface TouchInterceptController {

    void setInterceptEnabled(boolean allowed);
}
