/*
 * Takes a file lock on the MetricsStorage lock file in the background through a DelayedTask, and
 * lets other code wait on a static latch that is released when the lock is obtained or the task
 * finishes.
 */
package com.sankuai.meituan.location.collector.lock;

import android.content.Context;

import com.meituan.android.common.locate.util.LogUtils;
import com.sankuai.meituan.location.collector.task.DelayedTask;
import com.sankuai.meituan.location.collector.lock.file.FileLockManager.FileLock2;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 进程级的锁管理.
 */
public class ProcessLockHolder {

    private DelayedTask task;
    private volatile FileLock2 lock = null;
    /**
     * Shared by all instances and counted down only once, so after release every awaitLock call
     * returns at once.
     */
    private static CountDownLatch latch = new CountDownLatch(1);

    public static void awaitLock() {
        try {
            // Waits at most five seconds; the boolean result is ignored, so callers can't tell
            // timeout from release.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtils.logError(e);
        }
    }

    /**
     * 异步获取锁的流程.
     *
     * @param context app Context
     */
    public void acquireLock(Context context) {
        final File file = MetricsStorage.getLockFile(context);
        if (file == null) {
            LogUtils.log("ProcessLockHolder got lock fail:null");
            return;
        }

        task = new DelayedTask().setInterval(1000).setTask(new Runnable() {
            @Override
            public void run() {
                lock = com.sankuai.meituan.location.collector.lock.file.FileLockManager.tryLock(file);
                String msg = "ProcessLockHolder got self lock failed,will retry";
                if (lock != null) {
                    msg = "ProcessLockHolder got self lock success";
                    latch.countDown();
                    task.stop();
                }

                LogUtils.log(msg);
            }
        }).setFinishTask(new Runnable() {
            @Override
            public void run() {
                // Releases waiters even when no lock was obtained; the count check skips the case
                // where success already released it.
                if (latch.getCount() > 0) {
                    latch.countDown();
                }
            }
        }).setDuration(5 * 1);

        task.start();
    }
}
