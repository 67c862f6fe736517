/*
 * Runs the task on a dedicated HandlerThread, first at once and then every interval. Once runs
 * reaches duration, it runs the finish task and calls stop. A stop from outside, or from inside
 * the task, ends the cycle without running the finish task.
 */
package com.sankuai.meituan.location.collector.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs a task every interval on a thread of its own, at most {@code duration} times; when the
 * runs are used up without a stop, the finish task runs once.
 */
public class DelayedTask {

    private long interval;
    private int duration;
    private Runnable task;
    private Runnable finishTask;
    private HandlerThread thread;
    private Handler handler;
    private int runs;
    /**
     * Volatile because stop may be called on any thread while step reads the flag on the handler
     * thread.
     */
    private volatile boolean stopped;

    public DelayedTask setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public DelayedTask setTask(Runnable task) {
        this.task = task;
        return this;
    }

    public DelayedTask setFinishTask(Runnable finishTask) {
        this.finishTask = finishTask;
        return this;
    }

    public DelayedTask setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public synchronized void start() {
        // A thread that is already set means the task is running, so a second start is ignored.
        // After stop, start builds a fresh thread.
        if (thread != null) {
            return;
        }
        stopped = false;
        runs = 0;
        thread = new HandlerThread("collector-delayed-task");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(step);
    }

    public synchronized void stop() {
        stopped = true;
        if (thread != null) {
            handler.removeCallbacksAndMessages(null);
            thread.quitSafely();
            thread = null;
            handler = null;
        }
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (stopped) {
                return;
            }
            runs++;
            if (task != null) {
                task.run();
            }
            // Checked again after the task, since the task itself may have called stop.
            if (stopped) {
                return;
            }
            // With duration 3 and interval 1000, runs happen at 0, 1 s and 2 s. The third run
            // leaves runs at 3, which is not below 3, so the finish task follows. A duration of 0
            // still gives one run.
            if (runs < duration) {
                // The handler is read once, so the null check and the post see the same value if
                // stop clears the field meanwhile.
                Handler current = handler;
                if (current != null) {
                    current.postDelayed(this, interval);
                }
            } else {
                if (finishTask != null) {
                    finishTask.run();
                }
                stop();
            }
        }
    };
}
