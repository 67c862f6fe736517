/*
 * Unchecked exception for bundle failures, carrying a message and cause.
 */
package com.meituan.android.mrn.exception;

public class MRNBundleException extends RuntimeException {

    public MRNBundleException(String message, Throwable cause) {
        super(message, cause);
    }
}
