package com.meituan.msc.dev.devtools.debugger.reporter;

import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.modules.reporter.MSCReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reporter of remote-debugging events: the session's common params go with every event; record
 * makes a metric event, track a plain one.
 */
public class DebugEventReporter extends MSCReporter {

    private final Map<String, Object> commonParams = new HashMap<>();

    public void addCommonParams(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        synchronized (commonParams) {
            commonParams.putAll(params);
        }
        putParams(params);
    }

    /** A copy of the common params added so far. */
    public Map<String, Object> getCommonParams() {
        synchronized (commonParams) {
            return new HashMap<>(commonParams);
        }
    }

    public ReportEvent track(String name) {
        return event(name);
    }
}
