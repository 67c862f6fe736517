/*
 * Contract for a unit of work: a name, an execute taking a TaskRunner and returning an
 * AsyncResult, and an isAsync flag.
 */
package com.meituan.msc.common.task.base;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.manager.TaskRunner;

public interface Task<ExecuteResult> {

    /**
     * 名字
     *
     * @return 名字
     */
    String getName();

    AsyncResult<ExecuteResult> execute(TaskRunner taskRunner);

    boolean isAsync();
}
