/*
 * TaskRunner bound to one task: each call forwards to the shared TaskManager and passes that bound
 * task along, so tasks are found, created and linked relative to it. execute runs a given task and
 * returns its result, while executeTask first finds or creates a task by class and then runs it.
 */
package com.meituan.msc.common.task.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.common.task.TaskManager;
import com.meituan.msc.common.task.base.Task;

public class ScopedTaskRunner implements TaskRunner {
    private final TaskManager taskManager;
    private final Task<?> task;

    public ScopedTaskRunner(TaskManager taskManager, Task<?> task) {
        this.taskManager = taskManager;
        this.task = task;
    }

    @Override
    public <T> T execute(@NonNull Task<T> task) {
        return taskManager.runAndGetResult(task);
    }

    @Override
    public <TaskResult> TaskResult executeTask(@NonNull Class<? extends Task<TaskResult>> taskClass) {
        return taskManager.runAndGetResult(taskManager.findOrCreateTask(taskClass, task));
    }

    @Override
    public <TaskResult> Task<TaskResult> getOrCreateTask(@NonNull Class<? extends Task<TaskResult>> taskClass, boolean executeNow) {
        return taskManager.getOrCreateTask(taskClass, task, executeNow);
    }

    @Override
    @Nullable
    public Task<?> findTaskByClass(Class<? extends Task<?>> taskClass) {
        // 是否需要保证 tasks 是按拓扑图的顺序排列的?
        for (Task<?> task : taskManager.getLinkedTasks(task)) {
            // Exact class equality means a subclass of taskClass never matches; the first match in
            // getLinkedTasks order wins, and null means none did.
            if (task.getClass().equals(taskClass)) {
                return task;
            }
        }
        return null;
    }
}
