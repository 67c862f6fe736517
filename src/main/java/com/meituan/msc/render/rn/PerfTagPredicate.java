/*
 * Wraps a static check on NativeRenderer as one shared, stateless EventFilter for performance
 * trace events.
 */
package com.meituan.msc.render.rn;

import com.meituan.msc.util.perf.PerfEventUtils;
import com.meituan.msc.util.perf.TraceEvent;

final class PerfTagPredicate implements PerfEventUtils.EventFilter {
    private final static PerfTagPredicate INSTANCE = new PerfTagPredicate();

    public static PerfEventUtils.EventFilter getInstance() {
        return INSTANCE;
    }

    private PerfTagPredicate() {}

    @Override
    public boolean accept(Object e) {
        // The cast is unchecked, so any argument that is not a TraceEvent throws
        // ClassCastException.
        return NativeRenderer._lambda$putTags$5((TraceEvent) e);
    }
}
