package com.meituan.android.yoda.interfaces;

/**
 * A callback run when a button or step event fires.
 */
public interface EventCallback {
    void onEvent();
}
