package com.sankuai.xm.threadpool.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pools of the IM SDK, one single-thread queue per task type, so the tasks of one type
 * run in the order they were given.
 */
public class ThreadPoolScheduler {
    private static final ThreadPoolScheduler INSTANCE = new ThreadPoolScheduler();

    private final Map<Integer, ExecutorService> queues = new ConcurrentHashMap<>();

    public static ThreadPoolScheduler getInstance() {
        return INSTANCE;
    }

    public void execute(int type, Runnable task) {
        queues.computeIfAbsent(type, t -> Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "xm-pool-" + t);
            thread.setDaemon(true);
            return thread;
        })).execute(task);
    }
}
