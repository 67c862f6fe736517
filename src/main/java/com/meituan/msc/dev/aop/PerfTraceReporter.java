package com.meituan.msc.dev.aop;

import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.msc.util.perf.TimeConverter;
import com.meituan.msc.util.perf.TraceSpan;

import java.util.Map;

/**
 * Puts what the hooks measured into the perf trace: a span by its wall-clock start and end
 * (milliseconds), or one named value as an instant event.
 */
public final class PerfTraceReporter {

    private PerfTraceReporter() {
    }

    public static void reportSpan(String eventName, long startTs, long endTs, Map extraArgs) {
        TraceSpan span = PerfTracer.completeSpan(eventName, TimeConverter.toNanos(startTs),
                (endTs - startTs) * 1000000L);
        if (extraArgs != null) {
            for (Object entry : extraArgs.entrySet()) {
                Map.Entry<?, ?> arg = (Map.Entry<?, ?>) entry;
                span.putArg(String.valueOf(arg.getKey()), arg.getValue());
            }
        }
    }

    public static void reportEntry(String eventName, String key, Object value) {
        PerfTracer.instantSpan(eventName != null ? eventName : key).putArg(key, value);
    }
}
