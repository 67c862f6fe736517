package com.meituan.msc.mmpviews.msiviews;

import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

import java.util.Collections;
import java.util.Map;

/**
 * A node an MSI component adds under itself for a part of it that has styles but no view of its
 * own (e.g. the placeholder of an input, tag "mt-placeholder"): its style comes from the global
 * sheet rules that select its tag or classes, then its inline style.
 */
public class MSIVirtualShadowNode extends ShadowNode {

    private Map<String, String> computedStyle = Collections.emptyMap();

    public MSIVirtualShadowNode(int rootTag, ReactContext reactContext) {
        setRootTag(rootTag);
        setViewContext(reactContext instanceof ViewContext ? (ViewContext) reactContext
                : new ViewContext(reactContext, reactContext));
    }

    @Override
    public boolean isVirtual() {
        return true;
    }

    @Override
    public void applyUpdates() {
        recalculateStyle();
    }

    /**
     * Works the style out again after the node's classes or inline style changed.
     */
    public void recalculateStyle() {
        computedStyle = CSSParserNative.computeStyle(getTagName(), getClassName(), getIdAttribute(), getStyle());
    }

    public Map<String, String> getComputedStyle() {
        return computedStyle;
    }
}
