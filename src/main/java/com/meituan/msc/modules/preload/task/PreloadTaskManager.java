/*
 * Runs queued preparation tasks serially on one background job that drains the queue, with all
 * tasks sharing one context. submit records a task by id and in the queue, and schedules a drain
 * only when none is active. drain takes tasks one at a time under the lock and runs each outside
 * it.
 */
package com.meituan.msc.modules.preload.task;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the preload tasks one after another on a background thread, in the order they were
 * submitted, with one {@link PreloadContext} for all of them. A task whose id is already waiting
 * is dropped.
 */
public class PreloadTaskManager {

    private static final String TAG = "PreloadTaskManager";
    private static final PreloadTaskManager INSTANCE = new PreloadTaskManager();

    private final PreloadContext context = new PreloadContext();
    /**
     * Keyed by task id and cleared when the task leaves the queue, so a task may be submitted
     * again while it is running.
     */
    private final Map<String, PreloadTask> waiting = new LinkedHashMap<>();
    private final ArrayDeque<PreloadTask> queue = new ArrayDeque<>();
    /**
     * Guarded by this; true from the submit that schedules a drain until that drain finds the
     * queue empty.
     */
    private boolean running;

    public static PreloadTaskManager getInstance() {
        return INSTANCE;
    }

    public PreloadContext getContext() {
        return context;
    }

    public void submit(PreloadTask task) {
        synchronized (this) {
            if (waiting.containsKey(task.getId())) {
                MSCLogger.d(TAG, "already waiting:", task);
                return;
            }
            waiting.put(task.getId(), task);
            queue.add(task);
            // The active drain checks the queue under this same lock before clearing running, so
            // it still picks up this task.
            if (running) {
                return;
            }
            running = true;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        });
    }

    private void drain() {
        while (true) {
            PreloadTask task;
            synchronized (this) {
                task = queue.poll();
                if (task == null) {
                    running = false;
                    return;
                }
                // Removing the id at dequeue means a task resubmitted during its own run is queued
                // again and runs after it.
                waiting.remove(task.getId());
            }
            // Catching Throwable keeps one failing task from ending the loop with running still
            // true, which would stop every later submit from scheduling a drain.
            try {
                task.execute(context);
            } catch (Throwable e) {
                MSCLogger.e(TAG, e, new Object[]{"task failed", task});
            }
        }
    }
}
