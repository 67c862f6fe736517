package com.sankuai.xm.base.service;

import android.os.Process;

import com.sankuai.xm.monitor.Monitor;

/**
 * Creates the IM SDK's own threads (daemon threads with a name) and sets their priority.
 */
public class ThreadService {
    private static final ThreadService INSTANCE = new ThreadService();

    public static ThreadService getInstance() {
        return INSTANCE;
    }

    /**
     * The IM UI service of type, else the service a module registry offers; null when there is
     * none.
     */
    public static <T> T getService(Class<T> type) {
        try {
            return com.sankuai.xm.ui.a_2.a().a(type);
        } catch (IMServiceNotFoundException e) {
            return AbstractServiceRegistry.find(type);
        }
    }

    public static Monitor getMonitorService() {
        return Monitor.getInstance();
    }

    /**
     * Creates the IM UI services of types now, so they listen before the first event comes.
     */
    public static void preload(Class<?>[] types) {
        for (Class<?> type : types) {
            getService(type);
        }
    }

    public Thread newThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Sets the Linux priority (-20 highest .. 19 lowest) of the calling thread.
     */
    public void setThreadPriority(int priority) {
        try {
            Process.setThreadPriority(priority);
        } catch (RuntimeException e) {
            // Not allowed for this process: the thread keeps its priority.
        }
    }
}
