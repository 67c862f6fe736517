package com.meituan.metrics.foreground;

/**
 * Told when the app comes to the foreground or goes to the background.
 */
public interface ForegroundListener {

    default void onForeground() {
    }

    default void onBackground() {
    }
}
