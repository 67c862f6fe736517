/*
 * Concrete class whose three scroll callbacks do nothing, so a subclass overrides only the ones it
 * needs.
 */
package com.sankuai.titans.protocol.utils;

public class ScrollListener {

    public void onScroll(int x, int y, int oldx, int oldy) {
        // NO-OP
    }

    public void onScrollEnabled(boolean enabled) {
        // NO-OP
    }

    public void onOverScroll(int scrollX, int scrollY, int clampedX, int clampedY) {
        // NO-OP
    }
}
