/*
 * Every lookup returns the event dispatcher of the context's UI manager module, or null when no
 * module is set on the context. The two later methods just delegate to getEventDispatcher, so all
 * three give the same dispatcher for a context.
 */
package com.meituan.msc.uimanager;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.uimanager.events.EventDispatcher;

import javax.annotation.Nullable;

/**
 * Finds the event dispatcher that serves a view of a page.
 */
public class UIEventDispatcher {

    @Nullable
    public static EventDispatcher getEventDispatcher(ReactContext context, int viewTag) {
        UIManagerModule uiManager = context.getUIManagerModule();
        return uiManager == null ? null : uiManager.getEventDispatcher();
    }

    @Nullable
    public static EventDispatcher getInstance(ReactContext context, int reactTag) {
        return getEventDispatcher(context, reactTag);
    }

    @Nullable
    public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
        return getEventDispatcher(context, reactTag);
    }
}
