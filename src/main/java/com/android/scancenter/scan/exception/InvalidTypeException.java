package com.android.scancenter.scan.exception;

/**
 * A scan could not start: the device does not support the kind of scan asked for.
 */
public class InvalidTypeException extends Exception {

    public InvalidTypeException(String message) {
        super(message);
    }
}
