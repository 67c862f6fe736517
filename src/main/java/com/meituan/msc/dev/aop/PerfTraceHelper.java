/*
 * Traces spans around another component's work. startPerfTrace pushes the span name on a
 * per-thread stack and begins it; stopPerfTrace and stopPerfTraceWithArgs pop the latest name and
 * end that span with the args attached. endPerfTrace and the trace methods only emit instant spans
 * and leave the stack alone. The first parameter of every method is ignored.
 */
package com.meituan.msc.dev.aop;

import android.app.Activity;
import android.view.View;

import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.msc.util.perf.PerfTracer;

import java.util.Map;
import java.util.Stack;

public class PerfTraceHelper {

    /**
     * One stack per thread, so a stop ends only a span started on the same thread.
     */
    private static final ThreadLocal<Stack<String>> perfStack = new ThreadLocal<Stack<String>>(){
        @Override
        protected Stack<String> initialValue() {
            return createStack();
        }

        protected Stack<String> createStack() {
            return new Stack<>();
        }
    };

    public static void startPerfTrace(Object mecury, String msg) {
        perfStack.get().push(msg);
        PerfTracer.beginSpan(msg);
    }

    public static void endPerfTrace(Object mecury, String msg) {
        PerfTracer.instantSpan(msg);
    }

    public static void stopPerfTrace(Object mecury) {
        stopPerfTraceWithArgs(mecury, null);
    }

    public static void stopPerfTraceWithArgs(Object mecury, Map<String, Object> args) {
        Stack<String> stack = perfStack.get();
        // A stop with an empty stack does nothing. Example: starting "a" then "b" makes the first
        // stop end "b" and the second end "a".
        if (!stack.empty()) {
            String msg = stack.pop();
            PerfTracer.endSpan(msg).putArg("args", args);
        }
    }

    public static void traceFillGrids(Object mecury, View view) {
        PerfTracer.instantSpan("ffp.fillGrids");
    }

    public static void traceStartDetect(Object mecury, Activity activity, PagePathHelper pagePathHelper) {
        PerfTracer.instantSpan("ffp.mscStartDetectFFP");
    }
}
