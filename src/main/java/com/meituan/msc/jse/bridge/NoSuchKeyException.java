package com.meituan.msc.jse.bridge;

/**
 * Thrown when a ReadableMap is asked for a key it does not hold.
 */
public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
