package com.meituan.msc.modules.reporter;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the trace records begun in this process.
 */
public class TraceRecordCounter {

    private static final AtomicLong BEGUN = new AtomicLong();

    public static void onRecordBegin() {
        long count = BEGUN.incrementAndGet();
        MSCLogger.d("RawClient", "record begin", count);
    }
}
