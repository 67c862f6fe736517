package com.meituan.msi.lifecycle;

/**
 * An API that follows its container's lifecycle; the page callback, when given, also hears which
 * page is in front.
 */
public interface LifecycleObserver {

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    /**
     * The API portal that holds the observer is no longer used.
     */
    default void onRelease() {
    }

    default IPageLifecycleCallback getPageLifecycleCallback() {
        return null;
    }
}
