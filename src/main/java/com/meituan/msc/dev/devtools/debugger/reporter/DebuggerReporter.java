/*
 * Reports one IDE debugging session. The constructor merges the engine's common params with the
 * session's own fields and a fresh trace id, and registers them through addCommonParams so that
 * every later event carries them. Each report method records a metric event with value 1.0 under
 * its own name, then logs the same name with the trace id. Most of them go through send, while
 * reportLiveReload and reportError attach their own tags.
 */
package com.meituan.msc.dev.devtools.debugger.reporter;

import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Reports the life of one IDE debugging session (created, connected, interrupted, stopped...),
 * every event tagged with the session's trace id, run mode, IDE version, debug type, dist url and
 * session id.
 */
public class DebuggerReporter extends DebugEventReporter {

    /**
     * A new random id is made for each reporter instance. getTraceId lets other code link its own
     * logs to this session's events.
     */
    private final String traceId = UUID.randomUUID().toString();

    public DebuggerReporter(ReportCommonParams commonParams, String runMode, String ideVersion, String debugType,
                            String distUrl, String debugSessionId) {
        // When there are no common params, only the six session fields below are registered.
        Map<String, Object> params = commonParams != null ? commonParams.toMap() : new HashMap<String, Object>();
        params.put("debugTraceId", traceId);
        params.put("runMode", runMode);
        params.put("ideVersion", ideVersion);
        params.put("debugType", debugType);
        params.put("distUrl", distUrl);
        params.put("debugSessionId", debugSessionId);
        addCommonParams(params);
    }

    public String getTraceId() {
        return traceId;
    }

    public void reportCreate() {
        send("msc.ide.debugger.create", null);
    }

    public void reportIdeConnected() {
        send("msc.ide.debugger.ide.connected", null);
    }

    public void reportFailure(String error) {
        send("msc.ide.debugger.failure", error);
    }

    public void reportInterrupt(String error) {
        send("msc.ide.debugger.interrupt", error);
    }

    public void reportDisconnect() {
        send("msc.ide.debugger.disconnect", null);
    }

    public void reportStop(String cause) {
        send("msc.ide.debugger.stop", cause);
    }

    public void reportLiveReload(String path) {
        // The page path goes in a "path" tag instead of the "reason" tag that send would add.
        record("msc.ide.debugger.live.reload").tag("path", path).value(1.0).send();
        MSCLogger.info(MscIdeTags.buildKey("DebuggerReporter"), "msc.ide.debugger.live.reload", path, traceId);
    }

    public void reportEnterBackground() {
        send("msc.ide.debugger.enter.background", null);
    }

    public void reportEnterForeground() {
        send("msc.ide.debugger.enter.foreground", null);
    }

    public void reportCrash() {
        send("msc.ide.debugger.crash", null);
    }

    public void reportTunnelReady() {
        send("msc.ide.debugger.tunnel.ready", null);
    }

    public void reportTunnelClosed() {
        send("msc.ide.debugger.tunnel.closed", null);
    }

    public void reportError(String scene, String code) {
        // The scene and error code become two separate tags, so the events can be grouped by
        // either one.
        record("msc.ide.debugger.error").tag("scene", scene).tag("errorCode", code).value(1.0).send();
        MSCLogger.info(MscIdeTags.buildKey("DebuggerReporter"), "msc.ide.debugger.error", scene, code, traceId);
    }

    /**
     * A null reason adds no "reason" tag at all, rather than a tag with a null value. The log line
     * still prints the reason, so it shows null there.
     */
    private void send(String name, String reason) {
        if (reason == null) {
            record(name).value(1.0).send();
        } else {
            record(name).tag("reason", reason).value(1.0).send();
        }
        MSCLogger.info(MscIdeTags.buildKey("DebuggerReporter"), name, reason, traceId);
    }
}
