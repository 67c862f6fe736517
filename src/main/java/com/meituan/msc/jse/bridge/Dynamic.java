package com.meituan.msc.jse.bridge;

/**
 * One value of a ReadableMap or ReadableArray whose type is only known when it is read.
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
