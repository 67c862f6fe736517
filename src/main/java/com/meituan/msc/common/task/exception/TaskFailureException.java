/*
 * TaskException that also keeps the task it concerns in a private final field; the two-argument
 * constructor passes a null cause.
 */
package com.meituan.msc.common.task.exception;

import com.meituan.msc.common.task.base.Task;

public class TaskFailureException extends TaskException {
    private final Task<?> task;

    public TaskFailureException(Task<?> task, String message) {
        this(task, message, null);
    }

    public TaskFailureException(Task<?> task, String message, Throwable cause) {
        super(message, cause);
        this.task = task;
    }

}
