package com.meituan.android.yoda.interfaces;

/**
 * A listener told of a new value.
 */
public interface ValueEventListener<T> {
    void onEvent(T value);
}
