package com.dianping.monitor;

import android.os.Build;

/**
 * Stand-in for the CAT monitor client's environment helper (seen under its shortened name):
 * b() is the system version reported with each metric.
 */
public class g {

    public static String b() {
        return Build.VERSION.RELEASE;
    }
}
