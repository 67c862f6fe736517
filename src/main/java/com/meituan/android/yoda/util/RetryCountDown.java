/*
 * Wraps a CountDownTimer for the wait before a code may be requested again. create builds the
 * timer, start runs it, and each tick sends a label of the remaining whole seconds. The finish
 * callback clears the running flag and then notifies its listener, while cancel stops the timer
 * without calling it.
 */
package com.meituan.android.yoda.util;

import android.os.CountDownTimer;

import com.meituan.android.yoda.interfaces.SimpleEventListener;
import com.meituan.android.yoda.interfaces.ValueEventListener;

/**
 * The wait before a code may be asked for again: each tick hands the label to show ("59s"), the end
 * tells the finish listener.
 */
public class RetryCountDown {
    private final CountDownTimer timer;
    /**
     * Set by start and cleared by cancel or by the timer finishing; isRunning reports it.
     */
    private boolean running;

    private RetryCountDown(long totalMillis, long intervalMillis, final ValueEventListener<String> tickListener,
                           final SimpleEventListener finishListener) {
        timer = new CountDownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tickListener != null) {
                    // Rounds up to whole seconds. For example, 58400 ms gives (58400 + 999) / 1000
                    // = 59, so the label is "59s".
                    tickListener.onEvent((millisUntilFinished + 999) / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so the listener sees isRunning as false and
                // may start again.
                running = false;
                if (finishListener != null) {
                    finishListener.onEvent();
                }
            }
        };
    }

    public static RetryCountDown create(long totalMillis, long intervalMillis, ValueEventListener<String> tickListener,
                                        SimpleEventListener finishListener) {
        return new RetryCountDown(totalMillis, intervalMillis, tickListener, finishListener);
    }

    public void start() {
        running = true;
        timer.start();
    }

    public void cancel() {
        running = false;
        timer.cancel();
    }

    public boolean isRunning() {
        return running;
    }
}
