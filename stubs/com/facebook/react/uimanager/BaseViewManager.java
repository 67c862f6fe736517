package com.facebook.react.uimanager;

import android.view.View;

/**
 * React Native stand-in (outside code): view manager with the props every view takes.
 */
public abstract class BaseViewManager<T extends View, C extends ReactShadowNode> extends ViewManager<T, C> {
}
