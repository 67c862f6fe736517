package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): marker of an interface whose calls go to JS.
 */
public interface JavaScriptModule {
}
