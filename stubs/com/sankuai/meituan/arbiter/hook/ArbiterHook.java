package com.sankuai.meituan.arbiter.hook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the arbiter hook library's registry of chained instrumentations. It records the
 * instrumentations in the order they are added (each once); nothing swaps the process
 * instrumentation here.
 */
public final class ArbiterHook {
    private static final List<MTInstrumentation> INSTRUMENTATIONS = new ArrayList<>();

    private ArbiterHook() {
    }

    public static synchronized void addMTInstrumentation(MTInstrumentation instrumentation) {
        if (instrumentation != null && !INSTRUMENTATIONS.contains(instrumentation)) {
            INSTRUMENTATIONS.add(instrumentation);
        }
    }
}
