package com.meituan.msc.views.scroll;

import android.view.View;

import com.meituan.msc.mmpviews.scroll.MPScrollView;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * The vertical RN "ScrollView": one content child that scrolls; scrolling and the scroll bar can
 * be switched off by the page.
 */
public class RNScrollViewManager extends ViewManager {
    public static final String REACT_CLASS = "RCTScrollView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        return new MPScrollView(viewContext, null);
    }

    @ReactProp(name = "scrollEnabled", defaultBoolean = true)
    public void setScrollEnabled(MPScrollView view, boolean enabled) {
        view.setScrollEnabled(enabled);
    }

    @ReactProp(name = "showsVerticalScrollIndicator", defaultBoolean = true)
    public void setShowsVerticalScrollIndicator(MPScrollView view, boolean show) {
        view.setVerticalScrollBarEnabled(show);
    }
}
