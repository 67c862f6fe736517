package com.meituan.msc.mmpviews.text;

import com.meituan.msc.uimanager.ProcessUtils2;
import com.meituan.msc.uimanager.ShadowNode;

/**
 * Manager of raw text ("MSCRawText"): a run of text inside a text component, with no view of its
 * own.
 */
public class MPRawTextManager extends ProcessUtils2 {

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
