/*
 * TaskFailureException for an unfinished task; task must be non-null because its toString builds
 * the message.
 */
package com.meituan.msc.common.task.exception;

import com.meituan.msc.common.task.base.Task;

public class TaskUnfinishedException extends TaskFailureException {

    public TaskUnfinishedException(Task<?> task) {
        super(task, "task is unfinished:" + task.toString());
    }
}
