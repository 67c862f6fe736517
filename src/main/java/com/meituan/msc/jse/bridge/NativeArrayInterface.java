package com.meituan.msc.jse.bridge;

/**
 * An array held by the native JS bridge; its text form is JSON.
 */
public interface NativeArrayInterface {

    @Override
    String toString();
}
