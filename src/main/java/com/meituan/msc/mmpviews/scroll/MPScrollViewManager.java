/*
 * Builds and drives the scroll-view component. The shell view and its inner scroller are fixed
 * from the initial props. The page's children, scroll offsets and pull-to-refresh props are then
 * routed into that shell. The page sees one child list: index 0 is the refresher slot view when
 * one is present, followed by the children of the scroll content. addView, getChildCount,
 * getChildAt and removeViewAt all translate between that list and the two real parents. Layout
 * uses MPScrollShadowNode, which every shadow-node factory here returns.
 */
package com.meituan.msc.mmpviews.scroll;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.resource.R.SlotNames;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewGroupManager;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.ViewProps;
import com.meituan.msc.uimanager.annotations.ReactProp;

/**
 * The "MSCScrollView" component (the page's scroll-view): a {@link ScrollShellView} whose inner
 * scroller is chosen from the first props (scrollY for vertical, type "custom"/"nested", nested
 * scrolling), with the page's scroll position and pull-to-refresh props applied to it.
 */
public class MPScrollViewManager extends MPShellDelegateViewGroupManager<ScrollShellView> {

    @NonNull
    @Override
    public String getName() {
        return "MSCScrollView";
    }

    @Override
    protected View createViewInstance(int viewId, @NonNull ViewContext context, @Nullable ViewProps initialProps) {
        // The three flags are read only from the initial props when the view is created. Absent
        // props fall back to horizontal scrolling, scrolling on and nested scrolling off.
        boolean vertical = isTrue(initialProps, "scrollY", false);
        boolean scrollEnabled = isTrue(initialProps, "scrollEnabled", true);
        boolean nestedScrollEnabled = isTrue(initialProps, "nestedScrollEnabled", false);
        return new ScrollShellView(context, vertical, scrollEnabled, nestedScrollEnabled, viewId, initialProps);
    }

    /**
     * Null props or a missing key give the fallback. A present value of any type is judged by its
     * truthiness.
     */
    private static boolean isTrue(@Nullable ViewProps props, String name, boolean fallback) {
        if (props == null || !props.hasKey(name)) {
            return fallback;
        }
        return DynamicValueConverter.isTruthy(props.getDynamic(name));
    }

    // ---- the children: the "refresher" slot view above the scroller, the others its content ----

    @Override
    public void addView(ViewGroup parent, View child, int index) {
        ScrollShellView shell = (ScrollShellView) parent;
        // A child tagged with the refresher slot name goes straight into the shell at index 0, not
        // into the drag view that holds the content.
        if ("refresher".equals(child.getTag(SlotNames.slot_name))) {
            shell.addView(child, 0);
            return;
        }
        // Page indices count the refresher first, so content indices shift down by one when it is
        // present. With a refresher, page index 3 becomes content index 2.
        content(shell).addView(child, index - refresherCount(shell));
    }

    @Override
    public int getChildCount(ViewGroup parent) {
        ScrollShellView shell = (ScrollShellView) parent;
        return refresherCount(shell) + content(shell).getChildCount();
    }

    @Override
    public View getChildAt(ViewGroup parent, int index) {
        ScrollShellView shell = (ScrollShellView) parent;
        int refresherCount = refresherCount(shell);
        // Only index 0, and only when a refresher exists, falls below the refresher count and maps
        // to the refresher. Every other index maps into the content.
        return index < refresherCount ? shell.getRefresherView() : content(shell).getChildAt(index - refresherCount);
    }

    @Override
    public void removeViewAt(ViewGroup parent, int index) {
        ScrollShellView shell = (ScrollShellView) parent;
        int refresherCount = refresherCount(shell);
        if (index < refresherCount) {
            // With a refresher, removing page index 0 detaches the refresher from the shell itself
            // rather than from the content.
            shell.removeView(shell.getRefresherView());
        } else {
            content(shell).removeViewAt(index - refresherCount);
        }
    }

    /**
     * The shell's drag view is the parent of all non-refresher children. It is cast to ViewGroup,
     * so it must be one.
     */
    private static ViewGroup content(ScrollShellView shell) {
        return (ViewGroup) shell.getDragView();
    }

    private static int refresherCount(ScrollShellView shell) {
        return shell.getRefresherView() != null ? 1 : 0;
    }

    // ---- the scroll position the page sets ----

    @ReactProp(name = "scrollTop")
    public void setScrollTop(ScrollShellView view, Dynamic scrollTop) {
        // The new top offset is converted to pixels and truncated to int. The horizontal offset is
        // the shell's own current scroll left.
        view.getTargetView().scrollTo(view.getScrollLeft(), (int) DynamicValueConverter.dynamicToPixels(scrollTop));
    }

    @ReactProp(name = "scrollLeft")
    public void setScrollLeft(ScrollShellView view, Dynamic scrollLeft) {
        // Mirror of scrollTop: the left offset is new, and the vertical one is the shell's current
        // scroll top.
        view.getTargetView().scrollTo((int) DynamicValueConverter.dynamicToPixels(scrollLeft), view.getScrollTop());
    }

    @ReactProp(name = "refresherEnabled")
    public void setRefresherEnabled(ScrollShellView view, Dynamic refresherEnabled) {
        view.setRefresherEnable(DynamicValueConverter.isTruthy(refresherEnabled));
    }

    @ReactProp(name = "refresherThreshold")
    public void setRefresherThreshold(ScrollShellView view, Dynamic refresherThreshold) {
        // The threshold arrives as a dp number and is passed on in pixels.
        view.setRefresherThreshold(PixelUtil.toPixelFromDIP(DynamicValueConverter.dynamicToNumber(refresherThreshold)));
    }

    @Override
    public MPLayoutShadowNode createLayoutShadowNode() {
        return new MPScrollShadowNode();
    }

    @Override
    public Class<? extends ShadowNode> getShadowNodeClass() {
        return MPScrollShadowNode.class;
    }

    /**
     * Delegating keeps this factory and createLayoutShadowNode returning the same
     * MPScrollShadowNode type that getShadowNodeClass reports.
     */
    @Override
    public ShadowNode createShadowNodeInstance() {
        return createLayoutShadowNode();
    }
}
