/*
 * Maps the horizontal ScrollView props onto an MPHorizontalScrollView created with null as its
 * second argument.
 */
package com.meituan.msc.views.scroll;

import android.view.View;

import com.meituan.msc.mmpviews.scroll.MPHorizontalScrollView;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * The horizontal RN "ScrollView"; its one child is the content container.
 */
public class RNHorizontalScrollViewManager extends ViewManager {
    public static final String REACT_CLASS = "AndroidHorizontalScrollView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        return new MPHorizontalScrollView(viewContext, null);
    }

    /**
     * Defaults to true, so a page that never sets the prop, or clears it, can scroll.
     */
    @ReactProp(name = "scrollEnabled", defaultBoolean = true)
    public void setScrollEnabled(MPHorizontalScrollView view, boolean enabled) {
        view.setScrollEnabled(enabled);
    }

    /**
     * Also defaults to true; the prop only switches the platform's horizontal scroll bar.
     */
    @ReactProp(name = "showsHorizontalScrollIndicator", defaultBoolean = true)
    public void setShowsHorizontalScrollIndicator(MPHorizontalScrollView view, boolean show) {
        view.setHorizontalScrollBarEnabled(show);
    }
}
