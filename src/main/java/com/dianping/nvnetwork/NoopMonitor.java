/*
 * Implements MonitorService so that every report method (pv, pv3, pv4, pvCat) and flush ignore
 * their arguments and do nothing. getCommand always returns null, so code holding this monitor
 * runs normally while nothing is recorded or sent.
 */
package com.dianping.nvnetwork;

import com.dianping.monitor.MonitorService;

import java.util.HashMap;

/**
 * A monitor implementation that does nothing.
 */
class NoopMonitor implements MonitorService {

    @Override
    public String getCommand(String s) {
        // Null is the only answer for any command string, so callers must handle a null command.
        return null;
    }

    @Override
    public void flush() {

    }

    @Override
    public void pv(long l, String s, int i, int i1, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void pv3(long l, String s, int i, int i1, int i2, int i3, int i4, int i5, String s1) {

    }

    @Override
    public void pv3(long l, String s, int i, int i1, int i2, int i3, int i4, int i5, String s1, int i6) {

    }

    @Override
    public void pv4(long l, String s, int i, int i1, int i2, int i3, int i4, int i5, String s1, String s2) {

    }

    @Override
    public void pv4(long l, String s, int i, int i1, int i2, int i3, int i4, int i5, String s1, String s2, int i6) {

    }

    @Override
    public void pvCat(long l, String s, int i, int i1, int i2, int i3, int i4, int i5, int i6, String s1, String s2, int i7, String s3, String s4, String s5, HashMap<String, String> hashMap, HashMap<String, String> hashMap1, String s6, String s7) {

    }
}
