package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Jarvis thread-pool library's pool: a ThreadPoolExecutor whose threads carry the
 * pool's name.
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {

    public NamedThreadPoolExecutor(final String name, int corePoolSize, int maxPoolSize, long keepAlive, TimeUnit unit,
                                   BlockingQueue<Runnable> queue, RejectedExecutionHandler handler) {
        super(corePoolSize, maxPoolSize, keepAlive, unit, queue, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        }, handler);
    }
}
