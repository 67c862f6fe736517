package com.facebook.react.uimanager;

import android.view.View;

/**
 * React Native stand-in (outside code): a view manager for views without React children.
 */
public abstract class SimpleViewManager<T extends View> extends BaseViewManager<T, ReactShadowNode> {
}
