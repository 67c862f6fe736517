/*
 * Unchecked exception whose message names a task class that no lookup found.
 */
package com.meituan.msc.common.task.exception;

import com.meituan.msc.common.task.base.Task;

public class TaskNotFoundException extends TaskException {

    public TaskNotFoundException(Class<? extends Task<?>> taskClass) {
        super("the task is not found by class: " + taskClass);
    }
}
