package com.meituan.android.yoda.interfaces;

/**
 * Marks a window callback that already records touches, so it is not wrapped a second time.
 */
public interface WindowCallbackMarker {
}
