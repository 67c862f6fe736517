package com.meituan.msc.modules.reporter;

import android.os.SystemClock;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The log of the trace-file writer: plain lines, and timed steps (logStart, then logEnd with the
 * same name logs how long the step took).
 */
public class PerfTraceFileLog {

    private static final String TAG = "PerfTraceFile";
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    public static void log(Object... msgs) {
        MSCLogger.i(TAG, msgs);
    }

    public static void logStart(String step, Object... msgs) {
        STARTS.put(step, SystemClock.elapsedRealtime());
        MSCLogger.i(TAG, "start", step, Arrays.toString(msgs));
    }

    public static void logEnd(String step, Object... msgs) {
        Long start = STARTS.remove(step);
        long cost = start == null ? -1 : SystemClock.elapsedRealtime() - start;
        MSCLogger.i(TAG, "end", step, Arrays.toString(msgs), "cost(ms):", cost);
    }
}
