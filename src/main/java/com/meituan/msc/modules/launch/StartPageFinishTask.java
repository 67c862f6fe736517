/*
 * Completes immediately with null and does no work, so it finishes as soon as the runner starts
 * it.
 */
package com.meituan.msc.modules.launch;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;

public class StartPageFinishTask extends AsyncTask<Void> {

    public StartPageFinishTask() {
        super("StartPageFinishTask");
    }

    @Override
    public AsyncResult<Void> executeAsync(TaskRunner taskRunner) {
        return AsyncResult.completed(null);
    }
}
