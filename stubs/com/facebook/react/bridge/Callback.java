package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): a JS function handed to native code.
 */
public interface Callback {
    void invoke(Object... args);
}
