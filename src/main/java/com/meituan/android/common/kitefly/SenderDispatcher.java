/*
 * Lets only one process of the app report at a time by pairing an in-process status machine with a
 * file lock on babel_nrt.lock in the cache directory. A sender calls trySend before reading and
 * reporting, and tryDone when it has finished. When the main process finds the lock held by
 * another process, it parks in the waiting state. A retry posted 3000 ms later on the consumer
 * thread then takes the lock and reports. A trySend that reaches the main process during a send is
 * recorded as pending, so tryDone returns false and the caller sends again.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.meituan.android.common.metricx.utils.StoreUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("all")
class SenderDispatcher {
    @VisibleForTesting
    static final int STATUS_IDLE = 0;//空闲状态
    @VisibleForTesting
    static final int STATUS_CHECKING = 1;//检查ipc和进程间锁中
    @VisibleForTesting
    static final int STATUS_SEND = 2;//上报中
    @VisibleForTesting
    static final int STATUS_WAIT_SUB_PROCESS = 3;//等待子进程完成
    @VisibleForTesting
    static final int STATUS_PENDING_REACHED = 4;//子进程完成, 再此次上报完成标记
    @VisibleForTesting
    static final int STATUS_RELEASING = 5;//释放进程间锁中
    @VisibleForTesting
    final AtomicInteger mStatus = new AtomicInteger();
    @VisibleForTesting
    final AtomicBoolean mScheduleCheckProcess = new AtomicBoolean();
    private final ConsumerNRT mNRT;
    private final Context mContext;
    private final Fcntl4J mProcessLock;
    final Consumer.WatchDogRunnable mMainProcessResendAction;

    public SenderDispatcher(@NonNull ConsumerNRT mNRT, @NonNull Context mContext) {
        this.mNRT = mNRT;
        this.mContext = mContext;
        mProcessLock = new Fcntl4J(
                StoreUtils.getCache(this.mContext, "babel_nrt.lock").getAbsolutePath());
        // The retry runs through the NRT's consumer-thread scheduler; requireNonNull throws a
        // NullPointerException here if the NRT is null.
        mMainProcessResendAction = Objects.requireNonNull(this.mNRT).new WatchDogRunnable("sender-retry") {
            @Override
            void watchAction() {
                checkSubprocessDoneAndRetrySend();
            }
        };
    }

    /**
     * Posts the retry with a 3000 ms delay unless one is already queued.
     */
    private void scheduleCheckSubprocess() {
        if (mScheduleCheckProcess.compareAndSet(false, true)) {
            mNRT.scheduleConsumerThreadAction(mMainProcessResendAction, 3000);
        }
    }

    private synchronized void checkSubprocessDoneAndRetrySend() {
        // Cleared first, as this retry is no longer queued, so the reschedule below can post again.
        mScheduleCheckProcess.set(false);
        // Acts only from the waiting state; if the status has moved on in the meantime, the retry
        // does nothing.
        if (mStatus.compareAndSet(STATUS_WAIT_SUB_PROCESS, STATUS_CHECKING)) {
            try {
                // Getting the lock means the other process has let it go, so this process reports
                // at once instead of waiting for a new trySend.
                if (mProcessLock.processLock(true)) {//if subprocess done.
                    mStatus.set(STATUS_SEND);
                    mNRT.realReadAndReporter();
                } else {
                    mStatus.set(STATUS_WAIT_SUB_PROCESS);
                    scheduleCheckSubprocess();
                }
            } catch (IOException e) {
                // A lock I/O failure is treated as a free lock, matching what trySend does in the
                // main process.
                e.printStackTrace();
                mStatus.set(STATUS_SEND);
                mNRT.realReadAndReporter();
            }
        }
    }


    /**
     * 任何时刻只允许一个进程可以进行上报, 否则有可能造成多条数据保存在同一个日志文件
     *
     * @return true表示允许发送数据
     */
    @AnyThread
    public boolean trySend() {
        while (!mStatus.compareAndSet(STATUS_IDLE, STATUS_CHECKING)) {//循环确认线程是空闲还是工作中状态
            if (!ProcessUtils.isMainProcess(mContext)) {//如果进程非主进程直接失败
                return false;
            }
            //主进程需要挂起并等待子进程完成.
            if (mStatus.compareAndSet(STATUS_SEND, STATUS_PENDING_REACHED)) {
                return false;
            }
            if (mStatus.get() == STATUS_WAIT_SUB_PROCESS) {
                return false;
            }
            if (mStatus.get() == STATUS_PENDING_REACHED) {
                return false;
            }
            // Reached mainly in CHECKING or RELEASING, which are short-lived, so the main process
            // polls every 100 ms until the status returns to IDLE.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //从该行开始说明线程是空闲的, 切换到工作中状态
        try {
            if (mProcessLock.processLock(true)) {//获取锁成功则获取发送任务
                mStatus.set(STATUS_SEND);
                return true;
            } else {//其他进程正在发送
                // Only the main process schedules a retry for itself; a subprocess gives up and
                // relies on a later trySend.
                if (ProcessUtils.isMainProcess(mContext)) {//主进程
                    mStatus.set(STATUS_WAIT_SUB_PROCESS);
                    scheduleCheckSubprocess();
                } else {//非主进程, trySend内轮询已经无效, 只能切换到空闲
                    mStatus.set(STATUS_IDLE);
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (ProcessUtils.isMainProcess(mContext)) {//主进程放行
                mStatus.set(STATUS_SEND);
                return true;
            } else {//子进程不放行
                mStatus.set(STATUS_IDLE);
                return false;
            }
        }
    }

    /**
     * 标记正在读取中
     * 由于trySend内只有一个地方进行发送请求, 可以标记为发送
     */
    public void markStartReading() {
        // Sets SEND unconditionally, so it also overwrites a PENDING_REACHED mark.
        mStatus.set(STATUS_SEND);
    }

    /**
     * 标记发送任务完成
     *
     * @return true表示锁成功释放并已经标记完成，false表示锁没有释放但是锁已经在主进程标记完成。
     */
    public boolean tryDone() {
        if (!ProcessUtils.isMainProcess(mContext)) {//子进程直接回到初始状态
            mProcessLock.processUnLock();
            mStatus.set(STATUS_IDLE);
            return true;
        }
        //主进程需要等待子进程通知.
        do {
            // If the status is neither SEND nor PENDING_REACHED, this loop spins until one of them
            // appears.
            if (mStatus.compareAndSet(STATUS_SEND, STATUS_RELEASING)) {
                mProcessLock.processUnLock();
                mStatus.set(STATUS_IDLE);
                return true;
            }
        } while (!mStatus.compareAndSet(STATUS_PENDING_REACHED, STATUS_SEND));//等待子进程发来通知.
        // The lock is still held here, so the caller can report the data that arrived during the
        // last send and then call tryDone again.
        return false;
    }
}
