/*
 * Unchecked TaskException whose message names a task class that was found more than once.
 */
package com.meituan.msc.common.task.exception;

import com.meituan.msc.common.task.base.Task;

public class DuplicateTaskException extends TaskException {

    public DuplicateTaskException(Class<? extends Task<?>> taskClass) {
        super("the task is duplicated found by class :" + taskClass);
    }
}
