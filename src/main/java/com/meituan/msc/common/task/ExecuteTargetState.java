/*
 * Works out which tasks must run for the current execution targets and holds the future for that
 * run. setExecuteTargets stores the targets and invalidates the cached set; the next
 * getNeedToExecuteTasks rebuilds it from the graph. A null target array yields an empty set, an
 * empty array yields every task in the graph, and otherwise the result is the union of each
 * target's subgraph.
 */
package com.meituan.msc.common.task;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.exception.TaskExecutionException;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class ExecuteTargetState {

    /**
     * Includes the identity hash so log lines from different instances can be told apart.
     */
    private final String tag = "ExecuteTargetState@" + Integer.toHexString(hashCode());

    private final TaskGraph graph;
    private Task<?>[] executeTargets = null;
    private AsyncResult<TaskManager> future;
    private Set<Task<?>> needToExecuteTasks;
    private TaskExecutionException config;

    public ExecuteTargetState(TaskGraph graph) {
        this.graph = graph;
    }

    public synchronized Collection<Task<?>> getNeedToExecuteTasks() {
        if (needToExecuteTasks == null) {
            buildNeedToExecuteTasks();
            if (needToExecuteTasks != null) {
                for (Task<?> task : needToExecuteTasks) {
                    MSCLogger.d(tag, "getAllNeedToExecuteTasks", task);
                }
            } else {
                MSCLogger.d(tag, "getAllNeedToExecuteTasks");
            }
        }
        return needToExecuteTasks;
    }

    public AsyncResult<TaskManager> getFuture() {
        return future;
    }

    private void setFuture(AsyncResult<TaskManager> future) {
        this.future = future;
    }

    public void setExecuteTargets(Task<?>[] executeTargets) {
        // A pending future is kept across target changes, so anyone already waiting on it is not
        // left with a discarded one; a new one is created only when none exists or the last one is
        // done.
        if (getFuture() == null || getFuture().isDone()) {
            setFuture(new AsyncResult<TaskManager>());
        }

        this.executeTargets = executeTargets;
        invalidate();
    }

    private synchronized void buildNeedToExecuteTasks() {
        Set<Task<?>> allExecuteTaskList = new HashSet<>();
        if (executeTargets == null) {
            //non-specified target
            MSCLogger.d(tag, "buildAllExecuteTaskList no-op");
        } else if (executeTargets.length == 0) {
            MSCLogger.d(tag, "buildAllExecuteTaskList", executeTargets.length);
            allExecuteTaskList.addAll(graph.getAllTasks());
        } else {
            MSCLogger.d(tag, "buildAllExecuteTaskList", executeTargets.length);
            // The HashSet removes shared prerequisites: targets C and D that both depend on A
            // contribute A only once.
            for (Task<?> task : executeTargets) {
                allExecuteTaskList.addAll(graph.subGraphOf(task).getAllTasks());
            }
        }
        needToExecuteTasks = allExecuteTaskList;
    }

    public synchronized void invalidate() {
        MSCLogger.d(tag, "reCalculateExecuteTasks");
        needToExecuteTasks = null;
    }

    public TaskExecutionException getConfig() {
        return config;
    }

    public void setConfig(TaskExecutionException config) {
        this.config = config;
    }
}
