package com.meituan.msc.modules.task;

import android.support.annotation.Nullable;

import com.meituan.msc.common.task.TaskState;
import com.meituan.msc.common.task.base.Task;

/**
 * Where launch steps are registered: each task with the tasks it must wait for.
 */
public interface TaskRegistry {

    void addTask(Task<?> task, Task<?>... prerequisites);

    @Nullable
    <T extends Task<?>> T findTask(Class<T> taskClass);

    /**
     * The registered task of that class, created and registered when there is none.
     */
    <T extends Task<?>> T obtainTask(Class<T> taskClass);

    TaskState getTaskState(Task<?> task);
}
