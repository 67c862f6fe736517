/*
 * Runs a task repeatedly at a fixed rate by having a single background scheduled executor call
 * run(), which only posts a message to a Handler so that the task itself runs on the thread whose
 * Looper was current when the timer was built. start() builds the executor only when none exists,
 * and stop() shuts it down and clears the field so a later start() can build a fresh one.
 */
package com.meituan.msc.mmpviews.swiper;

import android.os.Handler;
import android.os.Message;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AutoScrollTimer implements Runnable {

    private static final int LOOP_MSG_WHAT = 4097;

    private Handler handler;
    public ScheduledExecutorService executor;

    public AutoScrollTimer(final Runnable task) {
        // new Handler(Callback) binds to the calling thread's Looper, so the constructor must run
        // on a thread that has one, and the task always runs there.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                task.run();
                return true;
            }
        });
    }

    public void start(long delay) {
        // A second start() while running is ignored, including its new delay; call stop() first to
        // change the period.
        if (executor == null) {
            executor = Jarvis.newSingleThreadScheduledExecutor("MSCBannerTimer");
            executor.scheduleAtFixedRate(this, delay, delay, TimeUnit.MILLISECONDS);
        }
    }

    public void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void run() {
        // Called on the executor thread; posting the message moves the work onto the handler's
        // thread.
        handler.sendEmptyMessage(LOOP_MSG_WHAT);
    }
}
