package com.meituan.android.yoda.callbacks;

import com.meituan.android.yoda.interfaces.WebCallback;

/**
 * An activity that receives the results of its verification web pages and hands them to the
 * registered steps.
 */
public interface WebCallbackHost extends WebCallback {
    void register(WebCallback callback);

    void unregister(WebCallback callback);
}
