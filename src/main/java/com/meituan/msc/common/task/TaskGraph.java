/*
 * Task dependency graph keyed by task, with each entry listing the task's prerequisites. addTask
 * rejects any prerequisite not added yet, so tasks must be inserted in dependency order, which
 * also keeps cycles out. putEntry rejects a second entry for the same task. subGraphOf walks back
 * through prerequisites to collect everything a target needs, and getDependencyMap exposes a
 * read-only view for consumers such as DotGraphBuilder.
 */
package com.meituan.msc.common.task;

import android.support.annotation.NonNull;

import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 任务依赖关系图
 */
class TaskGraph {

    private final Map<Task<?>, List<Task<?>>> dependencies = new KeyedMap<>();

    private Map<Task<?>, List<Task<?>>> cachedDependencyMap;

    /**
     * 向依赖图中添加一项任务，并设置前置任务
     *
     * @param task          待添加的任务
     * @param prerequisites 依赖的前置任务
     */
    public void addTask(@NonNull Task<?> task, Task<?>... prerequisites) {
        for (Task<?> dependency : prerequisites) {
            if (!dependencies.containsKey(dependency)) {
                IllegalStateException tr = new IllegalStateException(
                        String.format("Please add %s first, then add %s", dependency, task)
                );
                MSCLogger.e("TaskExecuteDependGraph", tr, "addTask");
                throw tr;
            }
        }
        // The varargs array is copied into a new list, so later writes to the caller's array do
        // not change the graph; no prerequisites makes the task a root.
        putEntry(task, new ArrayList<>(Arrays.asList(prerequisites)));
    }

    private void putEntry(@NonNull Task<?> task, List<Task<?>> dependencies) {
        if (this.dependencies.containsKey(task)) {
            throw new IllegalStateException("Multiple additions are prohibited");
        }
        this.dependencies.put(task, dependencies);
        // 清空缓存，便于重新构建
        clearCache();
    }

    public Collection<Task<?>> getAllTasks() {
        return dependencies.keySet();
    }

    @NonNull
    public Collection<Task<?>> getDependencies(@NonNull Task<?> task) {
        Collection<Task<?>> result = dependencies.get(task);
        // Unknown tasks give an empty list rather than null, so callers can iterate without a
        // check.
        return result == null ? Collections.<Task<?>>emptyList() : result;
    }

    private void clearCache() {
        cachedDependencyMap = null;
    }

    /**
     * 构建以target为目标结点的子依赖图
     *
     * @return 子依赖图；target为null时返回当前图
     */
    public TaskGraph subGraphOf(Task<?> target) {
        if (target == null) {
            return this;
        }
        TaskGraph graph = new TaskGraph();
        Queue<Task<?>> queue = new ArrayDeque<>();
        queue.add(target);

        // Breadth-first walk over prerequisites: for C needing B and B needing A, it adds C, then
        // B, then A, and stops when the queue empties.
        while (!queue.isEmpty()) {
            Task<?> t = queue.poll();
            // Tasks reached by several paths are added only once, which also stops the walk from
            // repeating work.
            if (t == null || graph.hasTask(t)) {
                continue;
            }
            List<Task<?>> prerequisites = dependencies.get(t);
            // putEntry is used directly because the walk reaches a task before its prerequisites,
            // which addTask's ordering check would reject.
            graph.putEntry(t, prerequisites);
            if (prerequisites != null) {
                queue.addAll(prerequisites);
            }
        }

        return graph;
    }

    private boolean hasTask(Task<?> task) {
        return dependencies.containsKey(task);
    }

    Map<Task<?>, List<Task<?>>> getDependencyMap() {
        // Callers can read but not change the map.
        return Collections.unmodifiableMap(dependencies);
    }
}
