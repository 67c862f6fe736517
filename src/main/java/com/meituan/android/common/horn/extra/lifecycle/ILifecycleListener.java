package com.meituan.android.common.horn.extra.lifecycle;

/**
 * Told when the app comes to the foreground or goes to the background.
 */
public interface ILifecycleListener {

    void onForeground();

    void onBackground();
}
