/*
 * TaskFailureException wrapping the throwable raised while a task ran, with the task's string form
 * in the message.
 */
package com.meituan.msc.common.task.exception;

import com.meituan.msc.common.task.base.Task;

public class TaskExecutionException extends TaskFailureException {

    public TaskExecutionException(Task<?> task, Throwable cause) {
        super(task, "throw a exception when execute task: " + task, cause);
    }
}
