package com.meituan.android.common.locate.platform.sniffer;

import com.meituan.android.common.sniffer.Sniffer;

/**
 * Sends a SnifferModel to Sniffer: a success is counted as a normal event, an error is reported
 * as a smell.
 */
public class SnifferPreProcessReport {

    public static void snifferSuccess(SnifferReporter.SnifferModel model) {
        Sniffer.normal(SnifferReporter.BUSINESS, model.module, model.type, null, null, 1L, null);
    }

    public static void snifferError(SnifferReporter.SnifferModel model) {
        Sniffer.smell(SnifferReporter.BUSINESS, model.module, model.type, model.type, null);
    }
}
