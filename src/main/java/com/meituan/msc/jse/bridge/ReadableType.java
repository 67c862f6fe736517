package com.meituan.msc.jse.bridge;

/**
 * The kinds of value a ReadableMap, ReadableArray or Dynamic can hold.
 */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array,
}
