/*
 * Layout node for the page container that turns incoming props into calls on the
 * PageContainerHelper it owns and exposes through getHelper. Setters that get a boolean back from
 * the helper store it in needsUpdate. applyUpdates then runs helper.update once and clears the
 * flag.
 */
package com.meituan.msc.mmpviews.pagecontainer;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.ViewContext;
import com.meituan.msc.uimanager.annotations.ReactProp;

public class PageContainerShadowNode extends MPLayoutShadowNode {
    /**
     * Each boolean-returning setter overwrites this flag rather than combining with it, so it
     * holds the result of the latest such call before applyUpdates.
     */
    private boolean needsUpdate = false;
    private PageContainerHelper helper = new PageContainerHelper(this);

    public PageContainerHelper getHelper() {
        return helper;
    }

    @Override
    public void setReactContext(ViewContext context) {
        super.setReactContext(context);
        // Keeps the helper on the same context as the node, right after the base class takes it.
        helper.setReactContext(context);
    }

    @ReactProp(name = "show")
    public void setShow(Dynamic dynamic) {
        boolean show = DynamicValueConverter.isTruthy(dynamic);
        needsUpdate = helper.setShow(show);
    }

    @ReactProp(name = "duration")
    public void setDuration(Dynamic dynamic) {
        // The cast truncates fractions, and anything not above zero becomes 0: 350.9 gives 350 and
        // -200 gives 0.
        long duration = (long) DynamicValueConverter.dynamicToNumber(dynamic);
        if (duration <= 0) {
            duration = 0;
        }
        helper.setDuration(duration);
    }

    @ReactProp(name = "overlay")
    public void setOverlay(Dynamic dynamic) {
        boolean overlay = DynamicValueConverter.isTruthy(dynamic);
        needsUpdate = helper.setOverlay(overlay);
    }

    @ReactProp(name = "position")
    public void setPosition(Dynamic dynamic) {
        String position = DynamicValueConverter.dynamicToString(dynamic);
        needsUpdate = helper.setPosition(position);
    }

    @ReactProp(name = "round")
    public void setRound(Dynamic dynamic) {
        boolean round = DynamicValueConverter.isTruthy(dynamic);
        needsUpdate = helper.setRound(round);
    }

    @ReactProp(name = "closeOnSlideDown")
    public void setCloseOnSlideDown(Dynamic dynamic) {
        boolean closeOnSlideDown = DynamicValueConverter.isTruthy(dynamic);
        // Duration and this flag reach the helper without touching needsUpdate, so on their own
        // they never lead to helper.update.
        helper.setCloseOnSlideDown(closeOnSlideDown);
    }

    @ReactProp(name = "overlayStyle")
    public void setOverlayStyle(Dynamic dynamic) {
        String style = DynamicValueConverter.dynamicToString(dynamic);
        needsUpdate = helper.setOverlayStyle(style);
    }

    @ReactProp(name = "customStyle")
    public void setCustomStyle(Dynamic dynamic) {
        String style = DynamicValueConverter.dynamicToString(dynamic);
        needsUpdate = helper.setCustomStyle(style);
    }

    @Override
    public void applyUpdates() {
        if (needsUpdate) {
            helper.update();
            needsUpdate = false;
        }
    }
}
