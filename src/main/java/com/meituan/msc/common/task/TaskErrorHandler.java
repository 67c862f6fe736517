package com.meituan.msc.common.task;

import com.meituan.msc.common.task.base.Task;

/**
 * Called with the failing task and its manager, so handlers can act through the manager.
 */
public interface TaskErrorHandler {

    /**
     * 定制错误的处理方式
     * @param e 引发的异常
     * @param errorTask 出错的任务
     * @param taskManager TaskManager对象
     */
    void onError(Throwable e, Task<?> errorTask, TaskManager taskManager);
}
