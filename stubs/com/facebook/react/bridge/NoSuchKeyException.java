package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): thrown when a map has no value under the key read.
 */
public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
