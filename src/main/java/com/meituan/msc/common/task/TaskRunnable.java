/*
 * Wraps a Task as a Runnable so that running it on any executor calls TaskManager.runTask with
 * that task; instances come only from the static factory.
 */
package com.meituan.msc.common.task;

import com.meituan.msc.common.task.base.Task;

final class TaskRunnable implements Runnable {
    private final TaskManager taskManager;
    private final Task task;

    private TaskRunnable(TaskManager taskManager, Task task) {
        this.taskManager = taskManager;
        this.task = task;
    }

    public static Runnable of(TaskManager taskManager, Task task) {
        return new TaskRunnable(taskManager, task);
    }

    @Override
    public void run() {
        taskManager.runTask(task);
    }
}
