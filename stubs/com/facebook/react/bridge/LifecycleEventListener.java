package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): host activity resume/pause/destroy.
 */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
