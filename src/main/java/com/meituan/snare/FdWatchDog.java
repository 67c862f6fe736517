/*
 * Watches the process's open file descriptor count with a recurring scheduler task. Once the count
 * nears the limit, it asks CIP storage to release recyclable channel descriptors (main process
 * only) and writes a descriptor dump to a file. The threshold is worked out once, on the first
 * check, and kept in static fields that every check shares. handlePendingFiles separately matches
 * leftover crash files to tasks by type and deletes the rest.
 */
package com.meituan.snare;

import android.content.Context;
import android.os.Build;

import com.dianping.networklog.Logan;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.utils.ProcessUtil;
import com.meituan.android.common.metricx.utils.XLog;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

class FdWatchDog {
    private FdWatchDog() {
    }

    private static final FdWatchDog instance = new FdWatchDog();

    static FdWatchDog getInstance() {
        return instance;
    }

    /**
     * These are static, so the limit and the main-process flag are computed once per process, on
     * the first check.
     */
    private static boolean limitsInitialized = false;
    private static int fdLimit;
    private static boolean isMainProcess = false;

    void start(final Context context, MonitorConfig config) {
        // The callback is built once and reused, so each start call schedules that same task with
        // 20000 ms.
        if (fdCallback == null) {
            fdCallback = new WatchDogScheduler.WatchTask() {
                @Override
                public boolean check() {
                    int count = ProcessUtil.getFdCount(android.os.Process.myPid());
                    if (!limitsInitialized) {
                        limitsInitialized = true;
                        fdLimit = NativeCrashHandler.getFdLimit();
                        XLog.d("Metrics.FdWatchDog", "fd limit is " + fdLimit);
                        // Worked example: a native limit of 32768 on API 24 or later stays 32768,
                        // and the threshold becomes 32568. On an older API, a limit of 4096 is
                        // capped to 1024, giving 824. A limit below 1024 is raised to 1024, which
                        // also gives 824.
                        fdLimit = Math.max(fdLimit, 1024);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            fdLimit = Math.min(fdLimit, 1024);
                        }
                        // keep a margin of 200 below the limit
                        fdLimit = fdLimit - 200;
                        isMainProcess = ProcessUtils.isMainProcess(context);
                    }
                    // Triggers on every check while the count stays at or above the threshold, so
                    // the release and the dump repeat each time.
                    if (count >= fdLimit) {
                        if (isMainProcess) {
                            int released = CIPStorageCenter.releaseRecyclableChannelFd();
                            XLog.i("Metrics.FdWatchDog", "cip release " + released);
                        }
                        dumpFdInfo(count);
                    }
                    return true;
                }
            };
        }
        WatchDogScheduler.getInstance().schedule(20000L, fdCallback);
    }

    private void dumpFdInfo(int count) {
        BufferedWriter writer = null;
        try {
            File file = new File(CrashFileManager.getInstance().getFdInfoFilePath());
            // FileWriter truncates the file, so it keeps only the latest dump. Write errors are
            // logged through Logan and swallowed.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(DiagnosticInfo.getFdInfo(android.os.Process.myPid()));
            writer.flush();
        } catch (Throwable tr) {
            Logan.w("FD WatchDog save2File Exception " + tr.getMessage(), 3);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    void handlePendingFiles(PendingFileTask[] tasks) {
        File[] currentFiles = CrashFileManager.getInstance().listCrashFiles();
        // When the listing is null or empty there is nothing to match or delete, and no task is
        // called.
        if (currentFiles == null || currentFiles.length <= 0) {
            return;
        }
        // Each task takes the first unclaimed file of its type and nulls that slot. A file
        // therefore goes to one task, and a task handles at most one file.
        for (PendingFileTask task : tasks) {
            for (int i = 0; i < currentFiles.length; i++) {
                File file = currentFiles[i];
                if (file == null) {
                    continue;
                }
                if (CrashFileManager.getInstance().isFileOfType(task.type, file.getAbsolutePath())) {
                    task.process(file);
                    currentFiles[i] = null;
                    break;
                }
            }
        }
        // Whatever no task claimed is deleted, including extra files of a claimed type. Example:
        // files A and B of one type plus C of another, with one task for the first type, gives A
        // processed and B and C deleted.
        for (File currentFile : currentFiles) {
            if (currentFile != null) {
                CrashFileManager.getInstance().deleteFile(currentFile.getAbsolutePath());
            }
        }
    }

    /**
     * Built lazily by start and reused by later calls.
     */
    private WatchDogScheduler.WatchTask fdCallback;
}
