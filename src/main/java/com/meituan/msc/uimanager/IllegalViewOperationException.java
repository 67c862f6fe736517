package com.meituan.msc.uimanager;

/**
 * A view operation that names a tag, view or component the page does not have.
 */
public class IllegalViewOperationException extends RuntimeException {
    public IllegalViewOperationException(String message) {
        super(message);
    }
}
