package com.meituan.msc.jse.bridge;

/**
 * A native function JS calls by name; returns its answer as a string, or null.
 */
public interface JavaCallback {

    String invoke(ReadableArray args);
}
