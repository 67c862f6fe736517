package com.meituan.msc.common.utils;

import com.meituan.msc.util.perf.PerfTracer;

/**
 * Named steps of the container's own work on the performance trace: begin/end pairs by name,
 * instants and marks.
 */
public class PerfTrace {

    public static void begin(String name) {
        PerfTracer.beginSpan(name);
    }

    public static void end(String name) {
        PerfTracer.endSpan(name);
    }

    public static void instant(String name) {
        PerfTracer.instantSpan(name);
    }

    public static void mark(String name) {
        PerfTracer.instantSpan(name);
    }
}
