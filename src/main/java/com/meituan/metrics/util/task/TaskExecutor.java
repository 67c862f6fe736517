/*
 * Lazily creates one process-wide HandlerThread named metrics-task and posts callbacks to its
 * looper, where they run one at a time in posting order. An exception thrown by a callback is
 * logged and swallowed, so one failing task neither kills the thread nor stops later ones.
 */
package com.meituan.metrics.util.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.meituan.android.common.metricx.utils.XLog;

/**
 * The one background thread of the metrics library: submitted work runs there in order, and
 * handlers of the monitors run on its looper.
 */
public class TaskExecutor {

    /**
     * Volatile, so the double-checked getInstance publishes a fully built executor to other
     * threads.
     */
    private static volatile TaskExecutor instance;

    private final HandlerThread thread;
    private final Handler handler;

    private TaskExecutor() {
        thread = new HandlerThread("metrics-task");
        // The thread must be started before getLooper is called, or no looper would ever exist for
        // the Handler.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }

    public void submit(final TaskCallback callback) {
        // A null callback is dropped rather than posted.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.run();
                } catch (Throwable e) {
                    XLog.e("Metrics.TaskExecutor", "task failed", e);
                }
            }
        });
    }
}
