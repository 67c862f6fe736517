/*
 * Keeps one record file per process in the "metrics_trim_mem" storage directory, named by pid.
 * readRecord returns one file's path and contents. ExitInfoManager calls cleanRecords after
 * checking exit info to delete every file except the current process's. Deletion runs on its own
 * single-thread executor, so the caller returns before any file is removed.
 */
package com.meituan.metrics.process;

import android.content.Context;
import android.os.Process;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.utils.ILogger;
import com.meituan.android.common.metricx.utils.Logger;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class TrimMemRecorder {
    private List<Object> pendingRecords = new CopyOnWriteArrayList<>();
    private String dirName = "metrics_trim_mem";

    private ExecutorService recordExecutor = Jarvis.newSingleThreadExecutor(dirName + "_record");
    private ExecutorService cleanExecutor = Jarvis.newSingleThreadExecutor(dirName + "_clean");

    private static class InstanceHolder {
        private final static TrimMemRecorder INSTANCE = new TrimMemRecorder();
    }

    private TrimMemRecorder() {
    }

    public static TrimMemRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Example: pid 4321 yields "<dir>/4321\n" followed by the file text. When the file is absent
     * only the path and newline come back, so a non-empty result does not mean a record exists.
     */
    public String readRecord(int pid, Context context) {
        File targetDir = CIPStorageCenter.requestFilePath(context, dirName, null);
        File rowRecord = new File(targetDir, String.valueOf(pid));
        String res = rowRecord.getAbsolutePath() + "\n";
        if (rowRecord.exists()) {
            res += FileUtils.readFile(rowRecord.getAbsolutePath());
        }
        return res;
    }

    /**
     * 异步删除不属于当前进程的记录文件。
     */
    public void cleanRecords(final Context context) {
        final File dir = CIPStorageCenter.requestFilePath(context, dirName, null);
        // A missing directory means there is nothing to clean, and no task is queued.
        if (!dir.exists()) {
            return;
        }
        cleanExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String[] toDeleteFiles = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Matching is by exact name, so with pid 12 only the file named 12 is
                        // kept.
                        return !name.equals(String.valueOf(Process.myPid()));
                    }
                });
                ILogger metricsLogger = Logger.getMetricsLogger();
                metricsLogger.dt(dirName, "toDeleteFiles");
                // list returns null if the directory vanished before the task ran or could not be
                // read.
                if (toDeleteFiles == null || toDeleteFiles.length == 0) {
                    return;
                }
                for (String target : toDeleteFiles) {
                    FileUtils.deleteFile(new File(dir, target).getPath());
                }
            }
        });
    }
}
