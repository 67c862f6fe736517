/*
 * Base shadow node for the custom list and grid. When the runtime enables the custom list, it
 * keeps its children out of generic layout: adding, removing and detaching layout children become
 * no-ops, and the child-tag and layout-children queries return empty lists. Child layout updates
 * are skipped only when the page's custom fix flag is also set.
 */
package com.meituan.msc.mmpviews.scroll.custom;

import com.meituan.msc.config.MSCRenderPageConfig;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.shell.MPLayoutShadowNode;
import com.meituan.msc.uimanager.LayoutContext;
import com.meituan.msc.uimanager.ShadowNode;

import java.util.ArrayList;
import java.util.List;

public class MSCVirtualShadowNode extends MPLayoutShadowNode {

    /**
     * Both flags are read once at construction, so config changes made later do not affect
     * existing nodes.
     */
    private final boolean customListEnabled;
    private final boolean pageVirtualized;

    public MSCVirtualShadowNode(ReactContext reactContext) {
        super();
        customListEnabled = reactContext.getRuntimeDelegate().enableCustomList();
        pageVirtualized = MSCRenderPageConfig.getEnableCustomYogaFix(reactContext.getRuntimeDelegate().getPageId());
    }

    @Override
    protected void addLayoutChildAt(ShadowNode child, int index) {
        if (!customListEnabled) {
            super.addLayoutChildAt(child, index);
        }
    }

    @Override
    protected void removeLayoutChildAt(int index) {
        if (!customListEnabled) {
            super.removeLayoutChildAt(index);
        }
    }

    @Override
    protected void detachChildAt(int index) {
        if (!customListEnabled) {
            super.detachChildAt(index);
        }
    }

    @Override
    public List<Integer> getChildTags() {
        if (!customListEnabled) {
            return super.getChildTags();
        }
        // A fresh empty list is returned on each call.
        return new ArrayList<>();
    }

    @Override
    public List<ShadowNode> getLayoutChildren(LayoutContext layoutContext) {
        if (!customListEnabled) {
            return super.getLayoutChildren(layoutContext);
        }
        return new ArrayList<>();
    }

    @Override
    protected void updateLayoutChildAt(int index) {
        // Skipped only when both flags are true; otherwise the parent's update runs.
        if (!pageVirtualized || !customListEnabled) {
            super.updateLayoutChildAt(index);
        }
    }
}
