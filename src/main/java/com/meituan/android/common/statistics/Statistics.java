package com.meituan.android.common.statistics;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Analytics SDK entry: which pages have their automatic page-view (PV) and page-disappear (PD)
 * reports switched off, by page info key.
 */
public class Statistics {
    private static final Set<String> noAutoPv = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> noAutoPd = Collections.synchronizedSet(new HashSet<String>());

    public static void disableAutoPV(String pageInfoKey) {
        noAutoPv.add(pageInfoKey);
    }

    public static void disableAutoPD(String pageInfoKey) {
        noAutoPd.add(pageInfoKey);
    }
}
