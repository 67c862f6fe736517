package com.meituan.msc.jse.bridge;

/**
 * Walks the keys of a ReadableMap.
 */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
