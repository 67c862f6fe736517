/*
 * A synchronous task that returns the value given at construction, so a fixed result can take part
 * in a task graph.
 */
package com.meituan.msc.modules.launch;

import com.meituan.msc.common.task.base.SyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;

public class ConstantTask<T> extends SyncTask<T> {
    T value;

    public ConstantTask(String tag, T value) {
        super(tag);
        this.value = value;
    }

    @Override
    public T executeSync(TaskRunner taskRunner) {
        return value;
    }
}
