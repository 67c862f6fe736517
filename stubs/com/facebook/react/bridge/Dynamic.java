package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): one value of unknown type from JS.
 */
public interface Dynamic {
    boolean isNull();

    boolean asBoolean();

    double asDouble();

    int asInt();

    String asString();

    ReadableArray asArray();

    ReadableMap asMap();

    ReadableType getType();

    void recycle();
}
