package com.meituan.msc.mmpviews.text;

import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ShadowNode;

/**
 * Manager of a text component nested in another ("MSCVirtualText"): its text becomes part of the
 * outer component's text, and it has no view of its own.
 */
public class MPVirtualTextViewManager extends ViewManager {

    public static final String REACT_CLASS = "MSCVirtualText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ShadowNode createShadowNode() {
        return new MPVirtualTextShadowNode();
    }

    @Override
    public Class<? extends ShadowNode> getShadowNodeClass() {
        return MPVirtualTextShadowNode.class;
    }
}
