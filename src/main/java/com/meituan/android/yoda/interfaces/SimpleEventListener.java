package com.meituan.android.yoda.interfaces;

/**
 * A listener told that something happened, without a value.
 */
public interface SimpleEventListener {
    void onEvent();
}
