package com.meituan.android.turbo.exception;

/**
 * A value could not be converted to or from JSON.
 */
public class AdapterException extends Exception {

    public AdapterException(String message) {
        super(message);
    }

    public AdapterException(Throwable cause) {
        super(cause);
    }
}
