/*
 * Connects the MSCSwiper component to SwiperShellView by creating the view and a SwiperShadowNode
 * for layout. Child adds, counts, lookups and removals go to the swiper's item list rather than
 * its real child views. Each prop is converted through DynamicValueConverter and handed to the
 * matching view setter, which does the actual work.
 */
package com.meituan.msc.mmpviews.swiper;

import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * Manager of the swiper component ("MSCSwiper"): its children (swiper items) become the pages of
 * a {@link SwiperShellView}.
 */
public class MPSwiperViewManager extends MPShellDelegateViewGroupManager<SwiperShellView> {

    public static final String REACT_CLASS = "MSCSwiper";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ViewContext viewContext) {
        return new SwiperShellView(viewContext);
    }

    /**
     * This factory and getShadowNodeClass both name SwiperShadowNode, so the two must change
     * together.
     */
    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return new SwiperShadowNode();
    }

    @Override
    public Class<? extends ShadowNode> getShadowNodeClass() {
        return SwiperShadowNode.class;
    }

    // ---- the items ----

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        ((SwiperShellView) parent).addItem(child, index);
    }

    /**
     * Counts and lookups read the swiper's item list, which leaves out the pager the view holds as
     * its own child, so the framework sees only the items it added.
     */
    @Override
    public int getChildCount(ViewGroup parent) {
        return ((SwiperShellView) parent).getItemCount();
    }

    @Override
    public View getChildAt(ViewGroup parent, int index) {
        return ((SwiperShellView) parent).getItemAt(index);
    }

    /**
     * Uses the same item indexes as addView and getChildAt.
     */
    @Override
    public void removeViewAt(ViewGroup parent, int index) {
        ((SwiperShellView) parent).removeItemAt(index);
    }

    // ---- props ----

    @ReactProp(name = "indicatorDots")
    public void setIndicatorDots(SwiperShellView view, Dynamic value) {
        view.setIndicatorDots(DynamicValueConverter.isTruthy(value));
    }

    @ReactProp(name = "indicatorColor")
    public void setIndicatorColor(SwiperShellView view, Dynamic value) {
        view.setIndicatorColor(DynamicValueConverter.dynamicToString(value));
    }

    @ReactProp(name = "indicatorActiveColor")
    public void setIndicatorActiveColor(SwiperShellView view, Dynamic value) {
        view.setIndicatorActiveColor(DynamicValueConverter.dynamicToString(value));
    }

    @ReactProp(name = "autoplay")
    public void setAutoplay(SwiperShellView view, Dynamic value) {
        view.setAutoplay(DynamicValueConverter.isTruthy(value));
    }

    /**
     * The converted double is truncated by the int cast, e.g. 2500.7 becomes 2500; the view then
     * turns any non-positive result into 5000 ms.
     */
    @ReactProp(name = "interval")
    public void setInterval(SwiperShellView view, Dynamic value) {
        view.setInterval((int) DynamicValueConverter.dynamicToDoubleOr(value, 5000));
    }

    @ReactProp(name = "circular")
    public void setCircular(SwiperShellView view, Dynamic value) {
        view.setCircular(DynamicValueConverter.isTruthy(value));
    }

    @ReactProp(name = "vertical")
    public void setVertical(SwiperShellView view, Dynamic value) {
        view.setVertical(DynamicValueConverter.isTruthy(value));
    }

    @ReactProp(name = "current")
    public void setCurrent(SwiperShellView view, Dynamic value) {
        // Truncated to an int; the view ignores negative indexes and, once it has items, indexes
        // past the last one.
        view.setCurrent((int) DynamicValueConverter.dynamicToDoubleOr(value, 0));
    }

    @ReactProp(name = "previousMargin")
    public void setPreviousMargin(SwiperShellView view, Dynamic value) {
        // Truncated to whole pixels before the view applies it as pager padding along the paging
        // axis.
        view.setPreviousMargin((int) DynamicValueConverter.dynamicToPixels(value));
    }

    @ReactProp(name = "nextMargin")
    public void setNextMargin(SwiperShellView view, Dynamic value) {
        view.setNextMargin((int) DynamicValueConverter.dynamicToPixels(value));
    }

    @ReactProp(name = "displayMultipleItems")
    public void setDisplayMultipleItems(SwiperShellView view, Dynamic value) {
        // Kept as a double; the view replaces zero or less with 1 and rounds it only for the
        // indicator.
        view.setDisplayMultipleItems(DynamicValueConverter.dynamicToDoubleOr(value, 1));
    }
}
