package com.sankuai.meituan.mapsdk.core.gesture;

/**
 * Sees the touch gestures on a map, in view pixels, before the map acts on them; returning true
 * from a callback keeps the map from handling that gesture.
 */
public interface GestureListener {

    boolean onDown(float x, float y);

    boolean onSingleTap(float x, float y);

    boolean onLongPress(float x, float y);

    boolean onScroll(float distanceX, float distanceY);

    boolean onUp(float x, float y);
}
