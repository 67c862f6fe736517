package com.dianping.monitor.a;

/**
 * Stand-in for the CAT monitor's global setup (seen under its shortened name): a(appId) sets the
 * app id the reports of this process are filed under. The CAT collector is a host that does not
 * run here.
 */
public class c_2 {
    private static volatile int appId;

    public static void a(int id) {
        appId = id;
    }

    public static int b() {
        return appId;
    }
}
