package com.meituan.msc.util.perf;

public class TimeConverter {
    // Offset between wall-clock millis and elapsed-realtime millis, captured once
    private static final long epochOffset = TraceEvent.epochMillis() - TraceEvent.elapsedNanos() / 1000000L;

    public static long toEpochMillis(long nanos) {
        return epochOffset + (nanos / 1_000_000L);
    }

    /**
     * Inverse of toEpochMillis to millisecond precision only. Sub-millisecond nanos are lost on a
     * round trip.
     */
    public static long toNanos(long epochMillis) {
        return (epochMillis - epochOffset) * 1_000_000L;
    }
}
