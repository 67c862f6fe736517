package com.facebook.react.uimanager;

/**
 * React Native stand-in (outside code): a layout node of a React view. The layout engine (Yoga)
 * does not run here, so a node has no tag, view class or size of its own (all zero or null).
 */
public class LayoutShadowNode implements ReactShadowNode<LayoutShadowNode> {
    @Override
    public int getReactTag() {
        return 0;
    }

    @Override
    public String getViewClass() {
        return null;
    }

    public float getLayoutWidth() {
        return 0;
    }

    public float getLayoutHeight() {
        return 0;
    }

    public void onBeforeLayout(NativeViewHierarchyOptimizer nativeViewHierarchyOptimizer) {
    }

    public void markUpdated() {
    }

    public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    }
}
