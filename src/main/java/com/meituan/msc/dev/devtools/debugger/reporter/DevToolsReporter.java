/*
 * Reports one DevTools connection. The engine's common params are copied into a new map, runMode
 * and a fixed connectType of "websocket" are added, and the result is registered for every later
 * event. Each report method sends a metric event with value 1.0 under its own name and logs it.
 * There is no trace id here, unlike DebuggerReporter.
 */
package com.meituan.msc.dev.devtools.debugger.reporter;

import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the life of a DevTools (live-reload) connection to the IDE: start, connected, errors,
 * failure and close, tagged with the engine's common params and the run mode.
 */
public class DevToolsReporter extends DebugEventReporter {

    public DevToolsReporter(ReportCommonParams commonParams, String runMode) {
        Map<String, Object> params = commonParams != null ? new HashMap<>(commonParams.toMap()) : new HashMap<String, Object>();
        params.put("runMode", runMode);
        params.put("connectType", "websocket");
        addCommonParams(params);
    }

    public void reportStart() {
        send("msc.ide.devtools.start", null);
    }

    public void reportConnected() {
        send("msc.ide.devtools.connected", null);
    }

    public void reportError(String error) {
        send("msc.ide.devtools.error", error);
    }

    public void reportFailure(String error) {
        send("msc.ide.devtools.failure", error);
    }

    public void reportClose(String reason) {
        send("msc.ide.devtools.close", reason);
    }

    /**
     * A null reason leaves out the "reason" tag. Callers that have no cause, such as reportStart,
     * pass null rather than an empty string.
     */
    private void send(String name, String reason) {
        if (reason == null) {
            record(name).value(1.0).send();
        } else {
            record(name).tag("reason", reason).value(1.0).send();
        }
        MSCLogger.info(MscIdeTags.buildKey("DevToolsReporter"), name, reason);
    }
}
