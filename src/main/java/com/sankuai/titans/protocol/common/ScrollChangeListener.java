package com.sankuai.titans.protocol.common;

import com.sankuai.titans.protocol.utils.PerformanceListener;

/**
 * A page listener that hears the page's web view scroll.
 */
public abstract class ScrollChangeListener extends PerformanceListener {

    public abstract void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
