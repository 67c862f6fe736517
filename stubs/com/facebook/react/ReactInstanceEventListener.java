package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

/**
 * React Native stand-in (outside code): told when a React instance's context is ready.
 */
public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}
