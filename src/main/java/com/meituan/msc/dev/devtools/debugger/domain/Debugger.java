/*
 * Routes Chrome DevTools Protocol Debugger commands to a JavaScript app service through a
 * UDSConnectionManager. Each annotated handler takes the devtools command id, method name, params
 * and target appServiceId, logs the params, and passes all four unchanged to
 * dispatchAppServiceCommand. It then returns CommandResult.EMPTY, so the handler itself supplies
 * no result payload. enable is the one handler that first sends an extra command, a
 * Debugger.disable under a fresh id. getPossibleBreakpoints is the one handler that answers
 * locally without contacting the app service. Every handler calls params.toString() before
 * anything else, so params must be non-null.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.inspector.rpc.DevToolsResult;
import com.meituan.msc.dev.devtools.inspector.rpc.result.CommandResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Forwards the Debugger commands from devtools to the appService environment.
 */

public class Debugger implements ChromeDevtoolsDomain {
    private final MSCEngine engine;
    /**
     * Channel to the app service; every forwarding handler passes its command to this object's
     * dispatchAppServiceCommand, together with the appServiceId the command arrived with.
     */
    private final UDSConnectionManager session;

    public Debugger(MSCEngine engine, UDSConnectionManager session) {
        this.engine = engine;
        this.session = session;
    }

    /**
     * Handles Debugger.enable in two steps: it sends Debugger.disable with the same params to the
     * same app service, then forwards the original enable.
     */
    @ChromeDevtoolsMethod
    public CommandResult enable(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "enable called:" + params.toString());
        // disable the debugger in the app service before forwarding the enable command
        session.dispatchAppServiceCommand(DevToolsUtils.nextId(),
            "Debugger.disable",
            params,
            appServiceId);

        // The disable above uses DevToolsUtils.nextId() rather than id, so only this enable
        // carries the devtools request id; reusing id for both commands would put two dispatched
        // commands under one request id.
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult disable(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "disable called:" + params.toString());
        // Same pattern as every other forwarding handler below: the method string is sent exactly
        // as received, so the app service gets the method devtools issued rather than a name built
        // here.
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult setPauseOnExceptions(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setPauseOnExceptions called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult setAsyncCallStackDepth(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setAsyncCallStackDepth called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult setBlackboxPatterns(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setBlackboxPatterns called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult getScriptSource(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "getScriptSource called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult setBreakpointsActive(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setBreakpointsActive called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    /**
     * Declared to return DevToolsResult rather than CommandResult, yet it forwards and returns
     * CommandResult.EMPTY, so callers see the same empty result as from the other forwarding
     * handlers.
     */
    @ChromeDevtoolsMethod
    public DevToolsResult setBreakpointByUrl(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setBreakpointByUrl called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    /**
     * Answers without the app service: nothing is dispatched, and the reply is a LocationsResult
     * with an empty locations list, whatever range params asked about.
     */
    @ChromeDevtoolsMethod
    public DevToolsResult getPossibleBreakpoints(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "getPossibleBreakpoints called:" + params.toString());
        return new LocationsResult();
    }

    @ChromeDevtoolsMethod
    public CommandResult removeBreakpoint(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "removeBreakpoint called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    /**
     * Forwarded unchanged like the commands around it; this class gives it no treatment different
     * from any other incoming method.
     */
    @ChromeDevtoolsMethod
    public CommandResult paused(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "paused called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult pause(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "pause called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult stepOver(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "stepOver called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult resumed(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "resumed called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult stepInto(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "stepInto called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult stepOut(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "stepOut called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult resume(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "resume called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult setSkipAllPauses(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setSkipAllPauses called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult continueToLocation(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "continueToLocation called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    /**
     * The expression to evaluate travels inside params; nothing here inspects or alters it, so
     * evaluation happens only in the app service.
     */
    @ChromeDevtoolsMethod
    public CommandResult evaluateOnCallFrame(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "evaluateOnCallFrame called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult setScriptSource(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setScriptSource called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    /**
     * Handled separately from setAsyncCallStackDepth; each forwards under its own method string,
     * so both names reach the app service.
     */
    @ChromeDevtoolsMethod
    public CommandResult setAsyncStackTraceDepth(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "setAsyncStackTraceDepth called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    @ChromeDevtoolsMethod
    public CommandResult searchInContent(final DebuggerBridge bridge, long id, String method, JSONObject params,
        String appServiceId) {
        MSCLogger.d("CDP::Debugger", "searchInContent called:" + params.toString());
        session.dispatchAppServiceCommand(id, method, params, appServiceId);
        return CommandResult.EMPTY;
    }

    /**
     * Result body for getPossibleBreakpoints; the list starts empty and nothing adds to it before
     * the handler returns it.
     */
    public static class LocationsResult implements DevToolsResult {
        @JsonProperty
        public List<Object> locations = new ArrayList<>();
    }
}
