package com.meituan.msc.mmpviews.msiviews;

import com.meituan.msc.jse.bridge.ReactApplicationContext;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ShadowNode;

/**
 * Manager of "MSIVirtualView", the styled parts of MSI components that have no view of their own
 * (see {@link MSIVirtualShadowNode}); the page sets their class and style like any node's.
 */
public class MSIVirtualViewManager extends ViewManager {

    public static final String REACT_CLASS = "MSIVirtualView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ShadowNode createShadowNodeInstance(int rootTag, ReactApplicationContext reactContext) {
        return new MSIVirtualShadowNode(rootTag, reactContext);
    }

    @Override
    public Class<? extends ShadowNode> getShadowNodeClass() {
        return MSIVirtualShadowNode.class;
    }
}
