/*
 * Base for tasks that finish on the calling thread. execute runs executeSync and wraps its value
 * in an already completed AsyncResult, and isAsync always reports false; both are final.
 */
package com.meituan.msc.common.task.base;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.manager.TaskRunner;

public abstract class SyncTask<ExecuteResult> extends BaseTask<ExecuteResult> {


    public SyncTask(String name) {
        super(name);
    }

    @Override
    public final boolean isAsync() {
        return false;
    }

    @Override
    public final AsyncResult<ExecuteResult> execute(TaskRunner taskRunner) {
        ExecuteResult result = executeSync(taskRunner);
        return AsyncResult.completed(result);
    }

    public abstract ExecuteResult executeSync(TaskRunner taskRunner);
}
