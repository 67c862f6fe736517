/*
 * Lazily created singleton that runs background work on a thread pool and posts work to the main
 * thread. execute hands tasks to a pool with one core thread and at most twice the processor
 * count, where idle extra threads end after 60 seconds. post and postDelayed2 go through a new
 * main-looper Handler on each call.
 */
package com.sankuai.titans.widget.media.c;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步执行线程
 */
public class TaskExecutor {

    private static final String THREAD_NAME = "titans-widget-thread";
    private final ExecutorService executor;

    private TaskExecutor() {
        // A SynchronousQueue holds no tasks, so each task needs a free or new thread.
        executor = Jarvis.newThreadPoolExecutor(THREAD_NAME,
                1, Runtime.getRuntime().availableProcessors() * 2,
                60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                new ThreadFactory() {

                    private final AtomicInteger threadIndex = new AtomicInteger(1);

                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        // Threads are named THREAD_NAME plus a counter starting at 1.
                        Thread t = new Thread(r, THREAD_NAME + threadIndex.getAndIncrement());
                        t.setPriority(Thread.NORM_PRIORITY);
                        return t;
                    }
                });
    }

    public void execute(Runnable r) {
        // Any Throwable from submission, such as a rejection, is swallowed, so the task silently
        // never runs.
        try {
            executor.execute(r);
        } catch (Throwable e) {
        }
    }

    public void post(Runnable r) {
        postDelayed2(r, 0);
    }

    public void postDelayed2(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization ensures it is created only once.
     */
    private static final class InstanceHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
