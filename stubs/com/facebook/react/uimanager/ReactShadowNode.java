package com.facebook.react.uimanager;

/**
 * React Native stand-in (outside code): a node of the layout tree the UI manager keeps per view.
 */
public interface ReactShadowNode<T extends ReactShadowNode> {
    int getReactTag();

    String getViewClass();
}
