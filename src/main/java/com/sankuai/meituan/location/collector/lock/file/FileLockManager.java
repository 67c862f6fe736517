package com.sankuai.meituan.location.collector.lock.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Locks between processes through a lock file: only one process at a time holds the lock of a
 * file.
 */
public final class FileLockManager {

    private FileLockManager() {
    }

    /** The lock of the file, or null when another process (or this one) holds it. */
    public static FileLock2 tryLock(File file) {
        RandomAccessFile access = null;
        try {
            access = new RandomAccessFile(file, "rw");
            FileChannel channel = access.getChannel();
            FileLock lock = channel.tryLock();
            if (lock != null) {
                return new FileLock2(access, lock);
            }
        } catch (IOException | OverlappingFileLockException e) {
            // held elsewhere or not lockable: no lock
        }
        if (access != null) {
            try {
                access.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /** A held lock of a lock file; release() gives it up. */
    public static final class FileLock2 {
        private final RandomAccessFile access;
        private final FileLock lock;

        FileLock2(RandomAccessFile access, FileLock lock) {
            this.access = access;
            this.lock = lock;
        }

        public boolean isValid() {
            return lock.isValid();
        }

        public void release() {
            try {
                lock.release();
                access.close();
            } catch (IOException ignored) {
            }
        }
    }
}
