/*
 * Keeps each key's string in its own file inside a private directory. Every read and write takes
 * an exclusive FileLock on a sibling ".lock" file, which orders access across processes. The
 * static synchronized methods order threads within one process. An empty file means the key has no
 * value: contains tests for a non-empty value, and write(null) stores "". A file is created
 * whenever it is missing, so reading an absent key leaves an empty file behind.
 */
package com.meituan.banma.databoard.filestore;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class FileSharedPrefs {
    /**
     * getDir creates and returns this directory inside the app's private storage.
     */
    private static String dirName = "file_sp";

    public static boolean contains(Context context, String key) {
        // A key that is missing or holds "" counts as absent, and so does a failed read, which
        // returns null.
        return !TextUtils.isEmpty(read(context, key));
    }

    public static void remove(Context context, String key) {
        // Deletes without taking the lock, and leaves the key's ".lock" file in place.
        File file = new File(context.getDir(dirName, Context.MODE_PRIVATE), key);
        file.delete();
    }

    /**
     * synchronized is needed as well as the file lock: FileChannel locks belong to the whole JVM,
     * so they cannot keep apart two threads in one process.
     */
    public static synchronized String read(Context context, String key) {
        FileLockHandle handle = lock(context, key);
        String value = readFile(getFile(context, key));
        unlock(handle);
        return value;
    }

    public static synchronized void write(Context context, String key, String value) {
        if (value == null) {
            // Null is stored as "", which read callers and contains treat as absent.
            write(context, key, "");
        } else {
            FileLockHandle handle = lock(context, key);
            writeFile(getFile(context, key), value);
            unlock(handle);
        }
    }

    private static void writeFile(File file, String value) {
        FileOutputStream fileOutputStream = null;
        // Encoded with the platform default charset, the same one readFile uses to decode.
        byte[] buffer = value.getBytes();
        try {
            // Opening without append clears the old content, so a shorter value leaves nothing
            // behind.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(buffer);
        } catch (IOException e) {
            Logger.error("FileSharedPreference", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.info("FileSharedPreference", e);
                }
            }
        }
    }

    private static File getFile(Context context, String key) {
        File file = new File(context.getDir(dirName, Context.MODE_PRIVATE), key);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.error("FileSharedPreference", "getFile:" + e.toString());
            }
        }
        return file;
    }

    private static String readFile(File file) {
        FileInputStream fileInputStream = null;
        String value = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The buffer is the same size as the file, so a read after creating an empty file
            // returns "".
            byte[] buffer = new byte[(int) file.length()];
            fileInputStream.read(buffer);
            value = new String(buffer);
        } catch (IOException e) {
            Logger.error("FileSharedPreference", "read file error:" + e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.info("FileSharedPreference", e);
                }
            }
        }
        // Null only when opening or reading the file throws.
        return value;
    }

    public static FileLockHandle lock(Context context, String key) {
        FileLockHandle result = null;
        try {
            // For key "token" this locks "token.lock" in the same directory, keeping the data
            // file's own stream free.
            File file = getFile(context, key + ".lock");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Blocks until no other process holds the lock.
            FileLock fileLock = fileOutputStream.getChannel().lock();
            result = new FileLockHandle(fileLock, fileOutputStream);
        } catch (Exception e) {
            // Locking is best effort; unlock ignores a null handle.
        }
        return result;
    }

    /**
     * Release and close each have their own try, so a failed release still closes the stream. A
     * null handle from a failed lock does nothing.
     */
    private static void unlock(FileLockHandle handle) {
        if (null != handle) {
            if (null != handle.lock) {
                try {
                    handle.lock.release();
                } catch (Exception e) {
                    Logger.info("FileSharedPreference", e);
                }
            }
            if (null != handle.stream) {
                try {
                    handle.stream.close();
                } catch (Exception e) {
                    Logger.info("FileSharedPreference", e);
                }
            }
        }
    }

    /**
     * Holds on to the stream because closing it would close the channel and release the lock
     * early.
     */
    private static class FileLockHandle {
        FileOutputStream stream;
        FileLock lock;

        public FileLockHandle(FileLock lock, FileOutputStream stream) {
            this.lock = lock;
            this.stream = stream;
        }
    }

}
