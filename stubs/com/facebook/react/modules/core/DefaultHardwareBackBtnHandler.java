package com.facebook.react.modules.core;

/**
 * React Native stand-in (outside code): the host's own back handling, called when JS does not
 * take the back press.
 */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
