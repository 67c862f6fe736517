package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): the kinds of value a bridge map or array holds.
 */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array
}
