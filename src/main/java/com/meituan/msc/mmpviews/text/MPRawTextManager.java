package com.meituan.msc.mmpviews.text;

import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ShadowNode;

/**
 * Manager of raw text ("MSCRawText"): a run of text inside a text component, with no view of its
 * own.
 */
public class MPRawTextManager extends ViewManager {

    public static final String REACT_CLASS = "MSCRawText";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ShadowNode createShadowNode() {
        return new MPRawTextShadowNode();
    }

    @Override
    public Class<? extends ShadowNode> getShadowNodeClass() {
        return MPRawTextShadowNode.class;
    }
}
