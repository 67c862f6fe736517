package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Jarvis thread-pool library: named java.util.concurrent pools.
 */
public class Jarvis {

    private static volatile d config;

    public static void init(d hostConfig) {
        config = hostConfig;
    }

    public static ExecutorService newCachedThreadPool(String name) {
        d current = config;
        if (current != null && current.a() != null) {
            current.a().a("newCachedThreadPool: " + name);
        }
        return Executors.newCachedThreadPool(factory(name));
    }

    public static ExecutorService newFixedThreadPool(String name, int threads) {
        return Executors.newFixedThreadPool(threads, factory(name));
    }

    public static java.util.concurrent.ThreadPoolExecutor newThreadPoolExecutor(String name, int coreThreads, int maxThreads,
            long keepAlive, java.util.concurrent.TimeUnit unit, java.util.concurrent.BlockingQueue<Runnable> queue) {
        return newThreadPoolExecutor(name, coreThreads, maxThreads, keepAlive, unit, queue, factory(name));
    }

    public static java.util.concurrent.ThreadPoolExecutor newThreadPoolExecutor(String name, int coreThreads, int maxThreads,
            long keepAlive, java.util.concurrent.TimeUnit unit, java.util.concurrent.BlockingQueue<Runnable> queue,
            ThreadFactory threadFactory) {
        return new java.util.concurrent.ThreadPoolExecutor(coreThreads, maxThreads, keepAlive, unit, queue, threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(factory(name));
    }

    public static ExecutorService newSingleThreadExecutor(String name, ThreadFactory threadFactory) {
        return Executors.newSingleThreadExecutor(threadFactory != null ? threadFactory : factory(name));
    }

    public static java.util.concurrent.ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        return Executors.newSingleThreadScheduledExecutor(factory(name));
    }

    public static java.util.concurrent.ScheduledExecutorService newSingleThreadScheduledExecutor(String name, ThreadFactory threadFactory) {
        return Executors.newSingleThreadScheduledExecutor(threadFactory != null ? threadFactory : factory(name));
    }

    public static java.util.concurrent.ScheduledExecutorService newScheduledThreadPool(String name, int threads) {
        return Executors.newScheduledThreadPool(threads, factory(name));
    }

    private static volatile ExecutorService shared;

    /**
     * The one shared pool for short background jobs.
     */
    public static ExecutorService obtainExecutor() {
        if (shared == null) {
            synchronized (Jarvis.class) {
                if (shared == null) {
                    shared = Executors.newCachedThreadPool(factory("jarvis-shared"));
                }
            }
        }
        return shared;
    }

    /**
     * An executor that runs its tasks one after another, in order, on the shared pool.
     */
    public static java.util.concurrent.Executor obtainSerialExecutor() {
        return new java.util.concurrent.Executor() {
            private final java.util.ArrayDeque<Runnable> tasks = new java.util.ArrayDeque<>();
            private Runnable active;

            @Override
            public synchronized void execute(final Runnable command) {
                tasks.offer(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            command.run();
                        } finally {
                            scheduleNext();
                        }
                    }
                });
                if (active == null) {
                    scheduleNext();
                }
            }

            private synchronized void scheduleNext() {
                active = tasks.poll();
                if (active != null) {
                    obtainExecutor().execute(active);
                }
            }
        };
    }

    public static Thread newThread(String name, Runnable runnable) {
        return factory(name).newThread(runnable);
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
