/*
 * Sends every tracer call both to PerfTraceHelper and to android.os.Trace, so one section appears
 * in the perf helper and in a system trace. Constructing it registers the network, looper and
 * activity-callback traces. Synchronous sections nest per thread, so each beginSection needs a
 * matching endSection on the same thread. Any instant whose text contains ffp.start or ffp.result
 * also opens or closes one async section under a fixed name.
 */
package com.meituan.android.common.weaver.dev.tracer;

import android.os.Build;
import android.os.Trace;
import android.support.annotation.NonNull;

import com.meituan.android.common.weaver.interfaces.tracer.ITracer;
import com.meituan.msc.dev.aop.PerfTraceHelper;

import java.util.Map;

public class SysTrace implements ITracer {

    private static final String FFP_SECTION = "秒开2.0检测段";

    public SysTrace() {
        NetRecordTrace.getInstance().register();
        LooperTrace.getInstance().register();
        ActivityCallbackTrace.register();
    }

    @Override
    public void beginSection(@NonNull String section) {
        PerfTraceHelper.startPerfTrace(this, section);
        // Trace.beginSection rejects names longer than 127 characters, so a 200-character section
        // is recorded as its first 127.
        Trace.beginSection(section.length() > 127 ? section.substring(0, 127) : section);
    }

    @Override
    public void endSection() {
        PerfTraceHelper.stopPerfTrace(this);
        Trace.endSection();
    }

    @Override
    public void endSection(@NonNull Map<String, Object> args) {
        PerfTraceHelper.stopPerfTraceWithArgs(this, args);
        // Each entry becomes a zero-length section inside the still-open outer one, which closes
        // only at the Trace.endSection below.
        for (String arg : args.keySet()) {
            traceInstant(arg + "=" + args.get(arg));
        }
        Trace.endSection();
    }

    @Override
    public void setCounter(@NonNull String name, long value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.setCounter(name, value);
        }
    }

    @Override
    public void traceInstant(@NonNull String instant) {
        PerfTraceHelper.endPerfTrace(this, instant);
        beginSection(instant);
        endSection();
        // 特殊处理下 ffp start result
        if (instant.contains("ffp.start")) {
            asyncBeginSection(FFP_SECTION);
        }
        if (instant.contains("ffp.result")) {
            asyncEndSection(FFP_SECTION);
        }
    }

    @Override
    public void asyncBeginSection(@NonNull String section) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The cookie is the name's hashCode, so begin and end calls with the same name always
            // match each other.
            Trace.beginAsyncSection(section, section.hashCode());
        }
    }

    @Override
    public void asyncEndSection(@NonNull String section) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Trace.endAsyncSection(section, section.hashCode());
        }
    }
}
