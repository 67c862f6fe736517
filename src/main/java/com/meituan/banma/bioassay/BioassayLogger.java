/*
 * Passes a tagged log entry to the log sink set on BioassayManager, and drops it when no sink is
 * set.
 */
package com.meituan.banma.bioassay;

public class BioassayLogger {
    public static void log(String tag, String action, String detail) {
        if (BioassayManager.getInstance().getLogSink() != null) {
            BioassayManager.getInstance().getLogSink().write(tag, action, detail);
        }
    }
}
