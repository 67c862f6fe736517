/*
 * Base for tasks whose work completes later. execute is final and simply returns the AsyncResult
 * built by executeAsync, and isAsync always reports true, so a subclass supplies only
 * executeAsync, which receives the TaskRunner that started it.
 */
package com.meituan.msc.common.task.base;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.manager.TaskRunner;

public abstract class AsyncTask<ExecuteResult>
        extends BaseTask<ExecuteResult> {

    public AsyncTask(String name) {
        super(name);
    }

    /**
     * 执行异步公共方法，子类无需实现
     *
     * @param taskRunner 启动此Task的TaskRunner
     * @return 执行结果
     */
    @Override
    public final AsyncResult<ExecuteResult> execute(TaskRunner taskRunner) {
        return executeAsync(taskRunner);
    }

    @Override
    public final boolean isAsync() {
        return true;
    }

    public abstract AsyncResult<ExecuteResult> executeAsync(TaskRunner taskRunner);

}
