package com.meituan.mtwebkit;

/**
 * Receives a value the kernel computes later, such as the result of a script.
 */
public interface MTValueCallback<T> {

    void onReceiveValue(T value);
}
