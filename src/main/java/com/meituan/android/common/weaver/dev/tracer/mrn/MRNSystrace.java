/*
 * Static wrappers that pass section, async-section and counter calls to android.os.Trace; none of
 * the methods reads its tag argument. Synchronous sections are written whenever the API level
 * allows. Async sections and counters also require WeaverDev.isSysTrace() and API 29. Each call
 * may also print a line to standard output. The startTimeNs overloads and the flow methods forward
 * to the plain async calls, so flows are recorded as async sections.
 */
package com.meituan.android.common.weaver.dev.tracer.mrn;

import android.os.Build;
import android.os.Trace;
import android.util.Log;

import com.meituan.android.common.weaver.dev.WeaverDev;

public class MRNSystrace {


    /**
     * Evaluated once at class load, so a later change to the log level for this tag has no effect
     * in the running process.
     */
    private static final boolean MRN_TRACE_LOG = Log.isLoggable("mrn.trace.log", Log.DEBUG);


    public static void beginSection(long tag,  String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Cut to the 127-character limit Trace.beginSection enforces; a null name is passed on
            // unchanged.
            if (name != null && name.length() > 127) {
                name = name.substring(0, 127);
            }
            Trace.beginSection(name);
            if (MRN_TRACE_LOG){
                System.out.println("mrn trace beginSection " + name);
            }
        }
    }

    /**
     * Must pair with an earlier beginSection on the same thread; like beginSection, it ignores
     * isSysTrace.
     */
    public static void endSection(long tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
            if (MRN_TRACE_LOG){
                System.out.println("mrn trace endSection");
            }
        }
    }

    public static void beginAsyncSection(long tag, String name, int cookie) {
        if (!WeaverDev.isSysTrace()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The name and cookie together identify the async section, so endAsyncSection must
            // receive the same pair.
            Trace.beginAsyncSection(name,cookie);
            if (MRN_TRACE_LOG){
                System.out.println("mrn trace beginAsyncSection " + name + " " + cookie);
            }
        }
    }

    /**
     * startTimeNs is dropped, so the section starts at the moment of this call.
     */
    public static void beginAsyncSection(long tag, String name, int cookie, long startTimeNs) {
        beginAsyncSection(tag,name,cookie);
    }

    public static void endAsyncSection(long tag, String name, int cookie) {
        if (!WeaverDev.isSysTrace()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(name, cookie);
            if (MRN_TRACE_LOG){
                System.out.println("mrn trace endAsyncSection " + name + " " + cookie);
            }
        }
    }

    public static void endAsyncSection(long tag, String name, int cookie, long startTimeNs) {
        endAsyncSection(tag ,name ,cookie);
    }

    public static void traceCounter(long tag, String name, int value) {
        if (!WeaverDev.isSysTrace()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The int value is widened to the long that Trace.setCounter takes.
            Trace.setCounter(name, value);
            if (MRN_TRACE_LOG){
                System.out.println("mrn trace traceCounter " + name + " " + value);
            }
        }
    }

    public static void startAsyncFlow(long tag, String name, int cookie) {
        beginAsyncSection(tag, name,cookie);
    }

    public static void endAsyncFlow(long tag, String name, int cookie) {
        endAsyncSection(tag, name,cookie);
    }

}
