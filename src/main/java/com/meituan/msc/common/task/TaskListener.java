/*
 * Receives the recomputed set of tasks to run each time the execution targets change.
 */
package com.meituan.msc.common.task;

import com.meituan.msc.common.task.base.Task;

import java.util.Collection;

public interface TaskListener {

    /**
     * 当目标任务列表发生变化时，会调用此方法
     *
     * @param needToExecuteTasks 总共需要执行的任务列表
     */
    void onTasksChanged(Collection<Task<?>> needToExecuteTasks);
}
