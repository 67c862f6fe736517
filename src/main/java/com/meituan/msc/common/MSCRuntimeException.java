package com.meituan.msc.common;

/**
 * An unchecked fault of the container (a state its code cannot go on from).
 */
public class MSCRuntimeException extends RuntimeException {

    public MSCRuntimeException(String message) {
        super(message);
    }

    public MSCRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
