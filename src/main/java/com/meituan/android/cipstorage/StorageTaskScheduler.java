package com.meituan.android.cipstorage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs the storage's periodic tasks once StorageRuntime is set up: the LRU clean of the configured
 * directories and the cache clean when their interval has passed since their last run, and the
 * zombie-file count when the main thread is next idle. The last run of each task is kept (seconds)
 * in a file named by the task under files/cips_tasks.
 */
final class StorageTaskScheduler {

    /**
     * A periodic task that works from the clean configuration.
     */
    abstract static class BaseTask {
        abstract void execute(RemoteConfig remoteConfig);

        abstract String getFileName();

        abstract boolean isEnabled(RemoteConfig remoteConfig);

        /** Seconds between two runs. */
        protected abstract long getInterval(RemoteConfig remoteConfig);

        final void runIfDue(RemoteConfig config) {
            if (isEnabled(config) && isDue(getFileName(), getInterval(config))) {
                markRun(getFileName());
                execute(config);
            }
        }
    }

    private StorageTaskScheduler() {
    }

    static void start() {
        RemoteConfig config = StorageRuntime.cleanConfig;
        new LruCleanTask().runIfDue(config);
        TaskManager.run(new CacheCleanTask());
        IdleTask.schedule(new ZombieCleaner());
    }

    static boolean isDue(String fileName, long intervalSeconds) {
        long last = lastRun(fileName);
        long now = System.currentTimeMillis() / 1000;
        return last <= 0 || now - last >= intervalSeconds || now < last;
    }

    static long lastRun(String fileName) {
        File file = stampFile(fileName);
        if (file == null || !file.isFile()) {
            return 0;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[32];
            int count = in.read(buffer);
            return count <= 0 ? 0 : Long.parseLong(new String(buffer, 0, count, StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static void markRun(String fileName) {
        File file = stampFile(fileName);
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(String.valueOf(System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    private static File stampFile(String fileName) {
        Context context = StorageRuntime.appContext;
        if (context == null || fileName == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "cips_tasks"), fileName);
    }
}
