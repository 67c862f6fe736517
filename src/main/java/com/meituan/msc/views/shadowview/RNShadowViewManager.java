/*
 * Creates ShadowViews and passes the shadow props to them, converting radius and offset from dp to
 * pixels while colour and opacity go through unchanged.
 */
package com.meituan.msc.views.shadowview;

import android.view.View;

import com.meituan.msc.jse.bridge.ReadableMap;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * The RN shadow container: the page's shadowColor, shadowOpacity, shadowRadius and shadowOffset
 * ({width, height} in dp) drawn behind the children.
 */
public class RNShadowViewManager extends ViewManager {
    public static final String REACT_CLASS = "RCTShadowView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        return new ShadowView(viewContext);
    }

    /**
     * With no value set, the shadow is opaque black.
     */
    @ReactProp(name = "shadowColor", defaultInt = 0xFF000000)
    public void setShadowColor(ShadowView view, int color) {
        view.setShadowColor(color);
    }

    @ReactProp(name = "shadowOpacity")
    public void setShadowOpacity(ShadowView view, float opacity) {
        // Opacity is passed as given, with no clamping here.
        view.setShadowOpacity(opacity);
    }

    @ReactProp(name = "shadowRadius")
    public void setShadowRadius(ShadowView view, float radius) {
        // The radius is given in dp, like the offset.
        view.setShadowRadius(PixelUtil.dpToPx(radius));
    }

    @ReactProp(name = "shadowOffset")
    public void setShadowOffset(ShadowView view, ReadableMap offset) {
        // A null map or a missing key gives 0 on that axis, so {width: 2} shifts the shadow 2 dp
        // horizontally only.
        float x = offset != null && offset.hasKey("width") ? (float) offset.getDouble("width") : 0f;
        float y = offset != null && offset.hasKey("height") ? (float) offset.getDouble("height") : 0f;
        view.setShadowOffset(PixelUtil.dpToPx(x), PixelUtil.dpToPx(y));
    }
}
