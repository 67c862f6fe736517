/*
 * Keeps the current activity in a static field, plus a trail of the last ten recorded page names,
 * each paired with the time since the previous recording. recordPage appends to and trims both
 * lists together, so the same index always refers to the same visit.
 */
package com.meituan.banma.base.common.ui;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.meituan.banma.base.common.log.Logger;

import java.util.LinkedList;

@Deprecated
public class PageTrail {
    static final String TAG = "";

    private static AppCompatActivity currentActivity;

    public static LinkedList<String> pageNames = new LinkedList<>();
    public static LinkedList<Long> pageTimes = new LinkedList<>();

    /**
     * Starts at class load, so the first recorded gap is measured from then.
     */
    private static long lastTimestamp = System.currentTimeMillis();

    @Nullable
    public static AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(AppCompatActivity activity) {
        currentActivity = activity;
    }

    public static void recordPage(String pageName) {
        long ts = System.currentTimeMillis();
        // skip the page if it repeats the last recorded one
        if (pageNames.size() > 0) {
            String last = pageNames.getLast();
            // Only the immediately preceding name is compared, so A, B, A is kept in full; a null
            // pageName throws here once the trail is non-empty.
            if (pageName.equals(last)) {
                return;
            }
        }

        // Trimming one entry before the add keeps the trail at ten entries or fewer.
        if (pageNames.size() > 9) {
            pageNames.removeFirst();
            pageTimes.removeFirst();
        }

        // The gap is stored in tenths of a second, so 2,350 ms becomes 23.
        long period = (ts - lastTimestamp) / 100;
        pageNames.add(pageName);
        pageTimes.add(period);
        lastTimestamp = ts;

        Logger.log(TAG, new String[]{});
    }
}
