package com.meituan.msc.jse.bridge;

/**
 * Thrown when a value passed from JS is read as a type it does not have.
 */
public class UnexpectedNativeTypeException extends RuntimeException {
    public UnexpectedNativeTypeException(String msg) {
        super(msg);
    }
}
