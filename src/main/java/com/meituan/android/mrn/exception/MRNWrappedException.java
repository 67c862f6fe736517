/*
 * Unchecked exception that wraps another throwable as its cause.
 */
package com.meituan.android.mrn.exception;

/**
 * MRN error exception
 */
public class MRNWrappedException extends RuntimeException {

    public MRNWrappedException(Throwable throwable) {
        super(throwable);
    }

}
