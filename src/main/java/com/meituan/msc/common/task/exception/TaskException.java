/*
 * Root unchecked exception for tasks; the message-only constructor passes a null cause.
 */
package com.meituan.msc.common.task.exception;

public class TaskException extends RuntimeException {

    public TaskException(String message) {
        this(message, null);
    }

    public TaskException(String message, Throwable cause) {
        super(message, cause);
    }
}
