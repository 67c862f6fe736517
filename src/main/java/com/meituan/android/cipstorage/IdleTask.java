package com.meituan.android.cipstorage;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Runs a task on the storage executor the next time the main thread is idle, when the clean
 * configuration allows idle tasks and the task is enabled.
 */
final class IdleTask {

    abstract static class BaseTask {
        abstract boolean isEnabled(RemoteConfig config);

        abstract void cleanZombies(RemoteConfig config);

        abstract String getTag();
    }

    private IdleTask() {
    }

    static void schedule(final BaseTask task) {
        final Runnable work = new Runnable() {
            @Override
            public void run() {
                RemoteConfig config = StorageRuntime.cleanConfig;
                if (config.isIdleTaskEnabled() && task.isEnabled(config)) {
                    task.cleanZombies(config);
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        StorageRuntime.executor.execute(work);
                        return false;
                    }
                });
            }
        });
    }
}
