package com.facebook.react.devsupport.interfaces;

import com.facebook.react.modules.debug.interfaces.DeveloperSettings;

/**
 * React Native stand-in (outside code): the developer support of a React instance.
 */
public interface DevSupportManager {
    boolean getDevSupportEnabled();

    void setDevSupportEnabled(boolean isDevSupportEnabled);

    DeveloperSettings getDevSettings();

    void handleReloadJS();

    void setFpsDebugEnabled(boolean isFpsDebugEnabled);

    void setHotModuleReplacementEnabled(boolean isHotModuleReplacementEnabled);

    void setRemoteJSDebugEnabled(boolean isRemoteJSDebugEnabled);
}
