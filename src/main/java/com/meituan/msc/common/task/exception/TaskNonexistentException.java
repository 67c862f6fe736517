/*
 * TaskFailureException for a task reported as nonexistent; task must be non-null because its
 * toString builds the message.
 */
package com.meituan.msc.common.task.exception;

import com.meituan.msc.common.task.base.Task;

public class TaskNonexistentException extends TaskFailureException {

    public TaskNonexistentException(Task<?> task) {
        super(task, "task is nonexistent:" + task.toString());
    }
}
