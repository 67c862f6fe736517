package com.meituan.msc.common.task.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.common.task.base.Task;

/**
 * 使用Task必须依赖{@link TaskRunner}而不是{@link com.meituan.msc.common.task.TaskManager}
 *
 * @see com.meituan.msc.common.task.TaskManager
 * @see Task
 * @see ScopedTaskRunner
 */
public interface TaskRunner {

    /**
     * 用于获取Task，如果Task已经存在并且没有添加到链中，添加Task到当前链&加入执行队列，如果没有存在，重新创建Task
     * {@link #executeTask(Class)}确保执行，{@link #getOrCreateTask(Class, boolean)}不确保
     *
     * @param taskClass  taskClass
     * @param executeNow 是否立即执行；
     * @return -
     * @see #executeTask(Class)
     * @see com.meituan.msc.common.task.TaskManager#getOrCreateTask(Class, Task, boolean)
     */
    <TaskResult> Task<TaskResult> getOrCreateTask(@NonNull Class<? extends Task<TaskResult>> taskClass, boolean executeNow);

        /**
         * 立即执行Task
         *
         * @param taskClass taskClass
         * @return -
         * @see #getOrCreateTask(Class, boolean)
         * @see com.meituan.msc.common.task.TaskManager#findOrCreateTask(Class, Task)
         */
        <TaskResult> TaskResult executeTask(@NonNull Class<? extends Task<TaskResult>> taskClass);

        /**
         * 执行Task并返回结果
         *
         * @param task task
         * @return -
         * @see com.meituan.msc.common.task.TaskManager#runAndGetResult(Task)
         */
        <T> T execute(@NonNull Task<T> task);

    /**
     * Returns null when no task matches, as the Nullable annotation allows.
     */
    @Nullable
    Task<?> findTaskByClass(Class<? extends Task<?>> taskClass);
}
