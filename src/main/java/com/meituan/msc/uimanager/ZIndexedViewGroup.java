package com.meituan.msc.uimanager;

/**
 * A container that draws (and hit-tests) its children in z-index order.
 */
public interface ZIndexedViewGroup {

    /**
     * The child index to use for the index-th child in z order.
     */
    int mapChildIndex(int index);

    void updateDrawingOrder();
}
