package com.facebook.react.bridge;

/**
 * React Native stand-in (outside code): thrown when a value is read as the wrong type.
 */
public class UnexpectedNativeTypeException extends RuntimeException {
    public UnexpectedNativeTypeException(String msg) {
        super(msg);
    }
}
