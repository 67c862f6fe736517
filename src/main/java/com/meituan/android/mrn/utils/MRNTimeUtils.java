package com.meituan.android.mrn.utils;

import java.util.Calendar;

/**
 * Time periods for the container's counters: a period is one local calendar day.
 */
public class MRNTimeUtils {

    public static boolean isInCurrentPeriod(long timestamp) {
        if (timestamp <= 0) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
