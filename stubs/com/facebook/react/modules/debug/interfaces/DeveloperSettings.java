package com.facebook.react.modules.debug.interfaces;

/**
 * React Native stand-in (outside code): the developer switches of a React instance.
 */
public interface DeveloperSettings {
    boolean isFpsDebugEnabled();

    boolean isAnimationFpsDebugEnabled();

    boolean isJSDevModeEnabled();

    boolean isJSMinifyEnabled();

    boolean isElementInspectorEnabled();

    boolean isRemoteJSDebugEnabled();

    void setRemoteJSDebugEnabled(boolean remoteJSDebugEnabled);
}
