/*
 * Turns each network request reported to TrafficReporter into tracer events: an outer
 * "ffp.net.handler" section, an inner section named by the URL, and an instant event carrying the
 * request duration. register adds the listener at most once per instance, and the singleton makes
 * that once per process.
 */
package com.meituan.android.common.weaver.dev.tracer;

import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.report.TrafficReporter;

public class NetRecordTrace {
    private static volatile NetRecordTrace sTrace;
    private boolean mRegistered;

    public static NetRecordTrace getInstance() {
        if (sTrace == null) {
            synchronized (NetRecordTrace.class) {
                if (sTrace == null) {
                    sTrace = new NetRecordTrace();
                }
            }
        }
        return sTrace;
    }

    private NetRecordTrace() {
    }

    public synchronized void register() {
        if (this.mRegistered) return;
        this.mRegistered = true;
        registerInner();
    }

    private void registerInner() {
        TrafficReporter.TrafficListener call = new TrafficReporter.TrafficListener() {
            @Override
            public void onRequest(TrafficRecord trafficRecord) {
                ITracer tracer = Weaver.sTracer;
                if (tracer != null) {
                    String url = trafficRecord.getUrl();
                    // Requests without a URL, or arriving while no tracer is set, produce no
                    // events.
                    if (url == null) return;
                    String name = "handler";
                    tracer.beginSection("ffp.net." + name);
                    // URLs over 127 characters keep only indices 6 to 126, which is 121
                    // characters; for example, a 200-character URL loses its first 6 and last 73
                    // characters.
                    if (url.length() > 127) {
                        url = url.substring(6, 127);
                    }
                    tracer.beginSection(url);
                    tracer.traceInstant("cost: " + trafficRecord.getDuration());
                    tracer.endSection();
                    tracer.endSection();
                }
            }
        };

        TrafficReporter.getInstance().addListener(call);
    }
}
