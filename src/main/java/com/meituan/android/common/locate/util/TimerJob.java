package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again and again on a looper, every interval milliseconds, until stopped or until it
 * has run maxRetryTime times (when set). Without a looper the calling thread's looper is used, or
 * the main looper on a thread without one.
 */
public class TimerJob {

    private final Handler mHandler;
    private long mInterval;
    private long mMaxRetryTime;
    private long mRunCount;
    private Runnable mRunnable;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (TimerJob.this) {
                if (!mRunning) {
                    return;
                }
                mRunCount++;
                if (mMaxRetryTime > 0 && mRunCount >= mMaxRetryTime) {
                    mRunning = false;
                } else {
                    mHandler.postDelayed(this, mInterval);
                }
            }
            Runnable runnable = mRunnable;
            if (runnable != null) {
                runnable.run();
            }
        }
    };

    public TimerJob() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public TimerJob(Looper looper) {
        mHandler = new Handler(looper);
    }

    public TimerJob setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public TimerJob setRunnable(Runnable runnable) {
        mRunnable = runnable;
        return this;
    }

    public TimerJob setMaxRetryTime(long maxRetryTime) {
        mMaxRetryTime = maxRetryTime;
        return this;
    }

    /**
     * Runs the task now (on the job's looper) and then every interval. Does nothing while running.
     */
    public synchronized void start() {
        startDelayed(0);
    }

    /**
     * Like start(), but the first run comes one interval from now.
     */
    public synchronized void startAtNextInterval() {
        startDelayed(mInterval);
    }

    /**
     * Stops the job and starts it again with the first run one interval from now.
     */
    public synchronized void resetAndStartAtNextInterval() {
        stop();
        startDelayed(mInterval);
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized boolean isRunning() {
        return mRunning;
    }

    private void startDelayed(long delay) {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mRunCount = 0;
        mHandler.postDelayed(mTick, delay);
    }
}
