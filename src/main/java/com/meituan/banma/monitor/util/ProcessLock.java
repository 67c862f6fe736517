/*
 * A cross-process exclusive lock backed by a file in the app-private "file_locks" directory. The
 * constructor only makes sure the file exists. acquire opens a stream and channel on it and blocks
 * until it holds an exclusive lock. release drops the lock and closes both. Calls must pair
 * acquire with release. Every failure is logged rather than thrown, so acquire can return without
 * holding the lock.
 */
package com.meituan.banma.monitor.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class ProcessLock {
    private File lockFile;
    private FileChannel lockChannel;
    private FileOutputStream lockStream;
    private FileLock fileLock;

    public ProcessLock(Context context, String fileName) {
        initLockFile(context, fileName);
    }

    private void initLockFile(Context context, String fileName) {
        lockFile = new File(context.getDir("file_locks", Context.MODE_PRIVATE), fileName + ".lock");

        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (IOException e) {
                LogUtil.logMessage("ProcessLock", "create lock file error:" + Log.getStackTraceString(e));
            }
        }

    }

    public void acquire() {
        // If the file could not be created, acquire returns at once without locking.
        if (lockFile == null || !lockFile.exists()) {
            return;
        }
        try {
            lockStream = new FileOutputStream(lockFile);
            lockChannel = lockStream.getChannel();
        } catch (FileNotFoundException e) {
            LogUtil.logMessage("ProcessLock", "create lock file error:" + Log.getStackTraceString(e));
        }

        if (lockChannel != null) {
            try {
                fileLock = lockChannel.lock();
            } catch (Exception e) {
                LogUtil.logMessage("ProcessLock", "acquire file clock error:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * The steps run in reverse order of acquire: lock, then channel, then stream. Each field is
     * nulled only when its step succeeds, so the object can be acquired again afterwards.
     */
    public void release() {
        if (fileLock != null) {
            try {
                fileLock.release();
                fileLock = null;
            } catch (Exception e) {
                LogUtil.logMessage("ProcessLock", "release file clock error:" + Log.getStackTraceString(e));
            }
        }

        if (lockChannel != null) {
            try {
                lockChannel.close();
                lockChannel = null;
            } catch (IOException e) {
                LogUtil.logMessage("ProcessLock", "close fileChannel error:" + Log.getStackTraceString(e));
            }
        }

        if (lockStream != null) {
            try {
                lockStream.close();
                lockStream = null;
            } catch (IOException e) {
                LogUtil.logMessage("ProcessLock", "close fileOutputStream error:" + Log.getStackTraceString(e));
            }
        }

    }

}
