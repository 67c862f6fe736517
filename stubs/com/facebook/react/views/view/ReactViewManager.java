package com.facebook.react.views.view;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * React Native stand-in (outside code): the manager of React &lt;View&gt;s ("RCTView").
 */
public class ReactViewManager extends ViewGroupManager<ReactViewGroup> {

    @Override
    public String getName() {
        return "RCTView";
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext context) {
        return new ReactViewGroup(context);
    }
}
