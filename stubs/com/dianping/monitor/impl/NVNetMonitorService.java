package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for the CAT network monitor service: one instance per app id; reportDns files the
 * addresses a host name resolved to. The CAT collector is a host that does not run here, so each
 * report is written to the Android log.
 */
public class NVNetMonitorService {
    private static NVNetMonitorService instance;
    private final int appId;

    private NVNetMonitorService(int appId) {
        this.appId = appId;
    }

    public static synchronized NVNetMonitorService getInstance(Context context, int appId, String unionId) {
        if (instance == null || instance.appId != appId) {
            instance = new NVNetMonitorService(appId);
        }
        return instance;
    }

    public void reportDns(String hostname, List<String> addresses) {
        Log.d("CatDns", "app " + appId + " " + hostname + " " + addresses);
    }
}
