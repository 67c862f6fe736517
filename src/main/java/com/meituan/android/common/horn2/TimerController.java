/*
 * Schedules Horn's timed work. start fires a first and a second batch after delays that shrink as
 * device level grows; after the second batch, a once-a-minute poll begins. One scheduler thread
 * only keeps time and hands each listener call to a separate single-thread worker, so callbacks
 * run one at a time in submission order. Each callback is wrapped so that a throwable is reported
 * rather than propagated.
 */
package com.meituan.android.common.horn2;

import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 切线程然后通知过来，这里没有业务细节
 */
class TimerController {

    /**
     * Single worker thread on which every listener callback runs.
     */
    private final ExecutorService mWorkerService;
    /**
     * Only times events; it never calls the listener directly.
     */
    private final ScheduledExecutorService mSchedule;

    @NonNull
    private final TimerListener listener;
    private final HornInnerReporter mErrorReporter = new HornInnerReporter("timer",3);

    interface TimerListener {
        void onInit();

        void onFirstBatch();

        void onSecondBatch();

        void onPoll();
    }

    public TimerController(@NonNull TimerListener listener) {
        this.listener = listener;
        mSchedule = Jarvis.newSingleThreadScheduledExecutor("horn-schedule");
        mWorkerService = Jarvis.newSingleThreadExecutor("horn-service");
    }

    public void start() {
        //启动 (6 - 设备等级) 秒后进行第一批请求
        int min = 6 - InnerHorn.getConfig().getDeviceLevel();
        // Example: device level 2 gives a first batch at 4 seconds and a second at 8; level 0
        // gives 6 and 10. Under the ScheduledExecutorService contract, a negative delay from a
        // high level is treated as zero.
        int max = 10 - InnerHorn.getConfig().getDeviceLevel();

        mSchedule.schedule(new Runnable() {
            @Override
            public void run() {
                mWorkerService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onFirstBatch();
                        } catch (Throwable throwable) {
                            mErrorReporter.reportException(throwable);
                        }
                    }
                });
            }
        }, min, TimeUnit.SECONDS);
        //启动 (10 - 设备等级) 秒后进行第二批请求，并开始轮询
        mSchedule.schedule(new Runnable() {
            @Override
            public void run() {
                mWorkerService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onSecondBatch();
                        } catch (Throwable throwable) {
                            mErrorReporter.reportException(throwable);
                        }
                    }
                });
                // Called on the scheduler thread right after the second batch is submitted, so
                // polling is set up without waiting for that batch to finish.
                startLooper();
            }
        }, max, TimeUnit.SECONDS);
    }

    private void startLooper() {
        // Checked only once here; a later disablePoll does not cancel a schedule that has already
        // started.
        if (!InnerHorn.needPoll) {
            //已关闭轮询
            return;
        }
        //非主进程不走poll
        if (!ProcessUtils.isMainProcess(InnerHorn.context)) {
            return;
        }
        // The first poll runs one minute after setup and then every minute; the scheduling task
        // itself cannot throw, so the fixed-rate schedule is never cancelled by a listener
        // failure.
        mSchedule.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                //切到工作线程执行，不在调度线程中处理
                mWorkerService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onPoll();
                        } catch (Throwable throwable) {
                            mErrorReporter.reportException(throwable);
                        }
                    }
                });
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

}
