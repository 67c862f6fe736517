package com.meituan.msc.modules.preload.task;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * A piece of background preparation (package attachments, code caches) run by
 * {@link PreloadTaskManager}. Its id names it: a task whose id is already waiting is not queued
 * again.
 */
public abstract class PreloadTask {

    private final String id;

    protected PreloadTask(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * What the manager calls; a task overrides either this or {@link #run}.
     */
    protected void execute(PreloadContext context) {
        run(context);
    }

    protected void run(PreloadContext context) {
        MSCLogger.d("PreloadTask", "nothing to run for", id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
