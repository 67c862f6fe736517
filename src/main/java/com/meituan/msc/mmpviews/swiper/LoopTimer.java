/*
 * Repeats a task on the handler's thread through a chain of one delayed message: start() posts the
 * first, and each handled message runs the task and then posts the next after intervalMs. The idle
 * flag keeps a second start() from starting a second chain, and stop() removes the pending
 * message.
 */
package com.meituan.msc.mmpviews.swiper;

import android.os.Handler;
import android.os.Message;

/**
 * Runs a task repeatedly on the handler's thread until stop() is called.
 */
public class LoopTimer {

    private static final int LOOP_MSG_WHAT = 4097;

    private final Handler handler;
    private volatile boolean idle = true;
    private long intervalMs;

    public LoopTimer(final Runnable runnable) {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                runnable.run();
                // Posting after the task returns means the interval is measured from the end of
                // each run.
                LoopTimer.this.handler.sendEmptyMessageDelayed(LOOP_MSG_WHAT, LoopTimer.this.intervalMs);
                return true;
            }
        });
    }

    public void start(long delay) {
        // The new interval applies even when already running, taking effect at the next
        // reschedule.
        this.intervalMs = delay;
        if (idle) {
            handler.sendEmptyMessageDelayed(LOOP_MSG_WHAT, intervalMs);
            idle = false;
        }
    }

    public void stop() {
        if (!idle) {
            handler.removeMessages(LOOP_MSG_WHAT);
            idle = true;
        }
    }
}
