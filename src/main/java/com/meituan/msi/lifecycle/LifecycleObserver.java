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

    default IPageLifecycleCallback getPageLifecycleCallback() {
        return null;
    }
}
