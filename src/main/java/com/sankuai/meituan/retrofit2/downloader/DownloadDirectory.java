/*
 * Owns one storage directory for temporary download files, requested from CIPStorageCenter and
 * created on construction. getTempFile names a file "<id>.tmp" inside it. scheduleCleanup starts a
 * background thread that deletes files idle for more than five days, at most once per 48 hours.
 * The last cleanup time is kept under "download_last_clean_time" in the channel from getStorage,
 * and the cleanup loop and getTempFile lock the same instance.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.RetrofitLog;

import java.io.File;

class DownloadDirectory {

    private final Context context;
    private final File directory;
    private RetrofitLog.Logger logger;

    public DownloadDirectory(Context context, RetrofitLog.Logger logger) {
        this.context = context;
        directory = CIPStorageCenter.requestFilePath(this.context, "mtplatform",
                "retrofit_download", StorageScope.STORAGE_ONLY);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        this.logger = logger;
    }

    /**
     * 在后台线程清理过期的缓存文件
     */
    public void scheduleCleanup() {
        Jarvis.newThread("rt-downloader-rsf", new Runnable() {
            @Override
            public void run() {
                try {
                    log("tryRemoveStaleFile...");
                    cleanStaleFiles();
                } catch (Throwable t) {
                    // Any failure during cleanup is printed and ends the thread without reaching
                    // the caller.
                    t.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * 清理过期文件
     */
    private void cleanStaleFiles() {
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }

        // A missing key reads as 0, so the first run always passes the 48-hour check of
        // 172,800,000 ms below.
        long lastCleanTime = getStorage(context).getLong("download_last_clean_time", 0);

        // 距上次清理超过48小时才再次清理过期文件
        if (System.currentTimeMillis() - lastCleanTime > 1000 * 60 * 60 * 48) {

            synchronized (this) {
                File[] tempFiles = directory.listFiles();
                if (tempFiles != null && tempFiles.length > 0) {
                    log("delete stale file list size: " + tempFiles.length);

                    for (File staleFile : tempFiles) {
                        if (staleFile == null || !staleFile.exists()) {
                            continue;
                        }

                        // lastModified gives 0 when the time is unknown, and the check below skips
                        // such files; the five-day limit is 432,000,000 ms.
                        long lastModifyTime = staleFile.lastModified();
                        long idleTime = System.currentTimeMillis() - lastModifyTime;

                        // 闲置时间超过5天则删除
                        if (lastModifyTime > 0 && idleTime > 1000L * 60 * 60 * 120) {
                            staleFile.delete();
                            log("delete stale file: " + staleFile.getPath());
                        }
                    }
                }
                // Recorded even when nothing was deleted, so the next cleanup waits another 48
                // hours.
                getStorage(context).setLong("download_last_clean_time", System.currentTimeMillis());
            }

        }
    }

    public synchronized File getTempFile(String id) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // For id "42" this returns "42.tmp" in the directory; the file itself is not created
            // here.
            return new File(directory, id + ".tmp");
        }
        return null;
    }

    private static CIPStorageCenter getStorage(Context context) {
        return CIPStorageCenter.instance(context, "mtplatform", 2);
    }

    private void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }
}
