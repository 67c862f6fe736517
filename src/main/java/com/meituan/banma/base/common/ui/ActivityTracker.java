/*
 * Static record of the current activity and a rolling history of up to ten screen names. Each name
 * is stored with the time since the previous recorded screen. Consecutive repeats of the same name
 * are collapsed into one entry, and each new entry is logged.
 */
package com.meituan.banma.base.common.ui;

import android.support.v7.app.AppCompatActivity;

import com.meituan.banma.base.common.log.Logger;

import java.util.LinkedList;

public class ActivityTracker {
    static final String TAG = "a";
    private static AppCompatActivity currentActivity;
    public static LinkedList<String> recentNames = new LinkedList<>();
    /**
     * Parallel to recentNames, index for index, and stored in tenths of a second.
     */
    public static LinkedList<Long> recentTimes = new LinkedList<>();
    private static long lastTime;

    static {
        // Starting the clock at class load means the first entry measures from that moment.
        lastTime = System.currentTimeMillis();
    }

    public static AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(AppCompatActivity currentActivity) {
        ActivityTracker.currentActivity = currentActivity;
    }

    public static void recordActivity(String activityName) {
        long currentTime = System.currentTimeMillis();
        // A repeat of the newest name returns without touching lastTime, so the next gap also
        // covers the repeat.
        if (recentNames.size() > 0 && activityName.equals(recentNames.getLast())) {
            return;
        }
        // More than nine entries means ten, so dropping the oldest before adding keeps at most ten
        // in each list.
        if (recentNames.size() > 9) {
            recentNames.removeFirst();
            recentTimes.removeFirst();
        }
        // Integer division truncates: 2,350 ms elapsed gives 23.
        long lastT = (currentTime - lastTime) / 100;
        recentNames.add(activityName);
        recentTimes.add(lastT);
        lastTime = currentTime;
        Logger.info(TAG, "---" + activityName + "-lastTime-" + lastT + "---");
    }
}
