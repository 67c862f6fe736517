package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): iterates the keys of a ReadableMap.
 */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
