/*
 * Unchecked exception for load failures, carrying a message and cause.
 */
package com.meituan.android.mrn.exception;

public class MRNLoadException extends RuntimeException {

    public MRNLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
