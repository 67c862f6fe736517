/*
 * Keeps process-wide running totals of how long the screen has been on and off, held in one shared
 * instance. init records the start time and seeds the last-on or last-off time from the current
 * display state. It then registers a receiver for screen-on and screen-off broadcasts. Each
 * broadcast closes the interval that began at the previous opposite event, adds it to the matching
 * total, and logs the totals in seconds.
 */
package com.meituan.banma.csi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.model.BaseBean;

/**
 * 屏幕点亮或熄灭时间
 */
public class ScreenOnCalculator {

    private static final ScreenOnCalculator INSTANCE = new ScreenOnCalculator();

    /**
     * Set by the first successful init, so later calls return without registering a second
     * receiver.
     */
    private boolean registered = false;
    private Context appContext;

    private long startTimeMs = 0;
    private long totalScreenOnMs = 0;
    private long lastScreenOnTimeMs = 0;

    private long totalScreenOffMs = 0;
    private long lastScreenOffTimeMs = 0;

    private ScreenOnCalculator() {
    }

    public void init(Context context) {
        if (registered || context == null) {
            return;
        }
        registered = true;
        // The application context is used so the registration is not tied to the caller's activity
        // or service.
        appContext = context.getApplicationContext();
        startTimeMs = SystemClock.elapsedRealtime();
        // Only the timestamp matching the current state is seeded; the other one stays 0.
        if (ScreenUtils.isAnyDisplayOn(appContext)) {
            lastScreenOnTimeMs = startTimeMs;
        } else {
            lastScreenOffTimeMs = startTimeMs;
        }

        IntentFilter screenStatusFilter = new IntentFilter();
        screenStatusFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                long nowMillis = SystemClock.elapsedRealtime();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    lastScreenOnTimeMs = nowMillis;
                    // For example, off at 100000 ms and on at 160000 ms adds 60000 ms, logged as
                    // 60. If no off time has been set yet, lastScreenOffTimeMs is 0 and the
                    // interval counts from boot.
                    long offTimeMs = lastScreenOnTimeMs - lastScreenOffTimeMs;
                    totalScreenOffMs += offTimeMs;
                    Logger.info("ScreenOnCalculator", "亮屏，本次熄屏=" + offTimeMs / 1000
                            + "，总熄屏=" + totalScreenOffMs / 1000
                            + "，总时长=" + (lastScreenOnTimeMs - startTimeMs) / 1000);
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    lastScreenOffTimeMs = nowMillis;
                    // Same rule in the other direction: on at 160000 ms and off at 190000 ms adds
                    // 30000 ms to the on total.
                    long onTimeMs = lastScreenOffTimeMs - lastScreenOnTimeMs;
                    totalScreenOnMs += onTimeMs;
                    Logger.info("ScreenOnCalculator", "熄屏，本次亮屏=" + onTimeMs / 1000
                            + "，总亮屏=" + totalScreenOnMs / 1000
                            + "，总时长=" + (lastScreenOffTimeMs - startTimeMs) / 1000);
                }
            }
        }, screenStatusFilter);
    }

    public static ScreenOnCalculator getInstance() {
        return INSTANCE;
    }

    /**
     * Plain data holder for a snapshot of these stats: the current state, the time since start,
     * and the two totals.
     */
    public static class ScreenOnStatsBean extends BaseBean {
        public boolean screenOn;
        public long totalTimeMs;
        public long totalScreenOnTimeMs;
        public long totalScreenOffTimeMs;
    }
}
