package com.meituan.msc.mmpviews.msiviews;

import android.text.TextUtils;

import com.meituan.android.msc.csslib.CSSParserNative;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.ViewContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
        Set<String> classes = new HashSet<>();
        if (!TextUtils.isEmpty(getClassName())) {
            classes.addAll(Arrays.asList(getClassName().trim().split("\\s+")));
        }
        Map<String, String> style = new HashMap<>();
        for (CSSParserNative.Rule rule : CSSParserNative.getRules(null)) {
            for (String selector : rule.selectors) {
                if (selects(selector, classes)) {
                    style.putAll(rule.declarations);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(getStyle())) {
            for (CSSParserNative.Rule rule : CSSParserNative.parseInline(getStyle())) {
                style.putAll(rule.declarations);
            }
        }
        computedStyle = style;
    }

    private boolean selects(String selector, Set<String> classes) {
        if (selector.startsWith(".")) {
            return classes.contains(selector.substring(1));
        }
        return selector.equals(getTagName());
    }

    public Map<String, String> getComputedStyle() {
        return computedStyle;
    }
}
