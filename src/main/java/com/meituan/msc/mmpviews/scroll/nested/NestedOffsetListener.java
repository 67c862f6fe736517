/*
 * Callback interface that reports a nested scroll offset as an int.
 */
package com.meituan.msc.mmpviews.scroll.nested;

public interface NestedOffsetListener {
    void onNestedOffsetChanged(int offset);
}
