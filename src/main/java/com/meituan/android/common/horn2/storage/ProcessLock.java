package com.meituan.android.common.horn2.storage;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock on a file shared by the threads of this process (a reentrant lock) and by other
 * processes (a lock on the file). One instance per path.
 */
class ProcessLock {

    private static final Map<String, ProcessLock> LOCKS = new HashMap<>();
    // The thread locks outlive forgotten instances, so two instances of one path never hold its file
    // lock at once (a second lock on a file in one process would throw).
    private static final Map<String, ReentrantLock> THREAD_LOCKS = new HashMap<>();

    private final String path;
    private final ReentrantLock threadLock;
    private RandomAccessFile file;
    private FileLock fileLock;

    private ProcessLock(String path) {
        this.path = path;
        ReentrantLock shared = THREAD_LOCKS.get(path);
        if (shared == null) {
            shared = new ReentrantLock();
            THREAD_LOCKS.put(path, shared);
        }
        this.threadLock = shared;
    }

    static ProcessLock of(String path) {
        synchronized (LOCKS) {
            ProcessLock lock = LOCKS.get(path);
            if (lock == null) {
                lock = new ProcessLock(path);
                LOCKS.put(path, lock);
            }
            return lock;
        }
    }

    /**
     * Forgets the locks nobody holds.
     */
    static void checkClean() {
        synchronized (LOCKS) {
            Iterator<ProcessLock> it = LOCKS.values().iterator();
            while (it.hasNext()) {
                if (!it.next().threadLock.isLocked()) {
                    it.remove();
                }
            }
        }
    }

    String getLockFile() {
        return path;
    }

    void lock() throws java.io.IOException {
        threadLock.lock();
        if (threadLock.getHoldCount() > 1) {
            return;
        }
        try {
            File f = new File(path);
            File parent = f.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file = new RandomAccessFile(f, "rw");
            FileChannel channel = file.getChannel();
            fileLock = channel.lock();
        } catch (java.io.IOException | RuntimeException e) {
            closeFile();
            threadLock.unlock();
            throw e;
        }
    }

    void unlock() {
        if (!threadLock.isHeldByCurrentThread()) {
            return;
        }
        if (threadLock.getHoldCount() == 1) {
            try {
                if (fileLock != null) {
                    fileLock.release();
                }
            } catch (Throwable ignored) {
            }
            closeFile();
        }
        threadLock.unlock();
    }

    private void closeFile() {
        fileLock = null;
        if (file != null) {
            try {
                file.close();
            } catch (Throwable ignored) {
            }
            file = null;
        }
    }
}
