package com.meituan.android.common.horn.extra.lifecycle;

import android.app.Application;

/**
 * Tells a listener of the app's foreground and background changes.
 */
public interface ILifecycleService {

    void register(Application application, ILifecycleListener listener);
}
