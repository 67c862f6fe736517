package com.meituan.android.cipstorage;

import java.io.File;

/**
 * Times of a stored file, in seconds: getLastModified() its last write, getLastAccess() its last use (the
 * last write where the file system keeps no separate use time).
 */
final class FileInfo {
    private final long lastModified;
    private final long lastAccess;

    FileInfo(File file) {
        this.lastModified = file.lastModified() / 1000;
        long access = lastModified;
        try {
            access = Math.max(access, android.system.Os.stat(file.getAbsolutePath()).st_atime);
        } catch (Throwable ignored) {
        }
        this.lastAccess = access;
    }

    long getLastModified() {
        return lastModified;
    }

    long getLastAccess() {
        return lastAccess;
    }
}
