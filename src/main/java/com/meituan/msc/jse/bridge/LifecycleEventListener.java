package com.meituan.msc.jse.bridge;

/**
 * Told when the host (the page's activity) of a page's context is resumed, paused or destroyed.
 */
public interface LifecycleEventListener {

    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
