package com.meituan.android.mrn.monitor;

import com.meituan.android.mrn.config.BridgeReportConfig;

/**
 * Starts the container's monitoring: the share of bridge calls to report comes from Horn.
 */
public class MRNMonitor {
    public static void init() {
        BridgeReportConfig.init();
    }
}
