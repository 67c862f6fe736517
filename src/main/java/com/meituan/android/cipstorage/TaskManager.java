package com.meituan.android.cipstorage;

import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.CancellationException;

/**
 * Runs the tasks that work per process: each gets a TaskInfo naming the process, runs when its
 * interval has passed since its last run, and stops at its next checkInterrupted once its thread
 * is interrupted.
 */
final class TaskManager {

    abstract static class BaseTask {
        abstract void execute(TaskInfo info);

        abstract String getFileName();

        abstract boolean isEnabled(TaskInfo info);

        /** Seconds between two runs. */
        protected abstract long getInterval(TaskInfo info);

        void checkInterrupted() {
            if (Thread.currentThread().isInterrupted()) {
                throw new CancellationException(getFileName() + " interrupted");
            }
        }
    }

    private TaskManager() {
    }

    static void run(BaseTask task) {
        TaskInfo info = new TaskInfo(ProcessUtils.getCurrentProcessName());
        if (!task.isEnabled(info) || !StorageTaskScheduler.isDue(task.getFileName(), task.getInterval(info))) {
            return;
        }
        StorageTaskScheduler.markRun(task.getFileName());
        try {
            task.execute(info);
        } catch (CancellationException ignored) {
        }
    }
}
