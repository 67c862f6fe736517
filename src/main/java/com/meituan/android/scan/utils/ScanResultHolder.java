/*
 * Keeps one process-wide list of ScanActions, created on first use through double-checked locking.
 * getResults hands out the live list rather than a copy, so callers add and read entries directly.
 * clearResults empties that same list in place.
 */
package com.meituan.android.scan.utils;

import com.meituan.android.scan.callback.ScanActions;

import java.util.ArrayList;
import java.util.List;

public class ScanResultHolder {
    private static ScanResultHolder instance;
    private List<ScanActions> results = new ArrayList<>();

    public static ScanResultHolder getInstance() {
        if (instance == null) {
            synchronized (ScanResultHolder.class) {
                if (instance == null) {
                    instance = new ScanResultHolder();
                }
            }
        }
        return instance;
    }

    public List<ScanActions> getResults() {
        return results;
    }

    public void clearResults() {
        if (results != null) {
            results.clear();
        }
    }
}
