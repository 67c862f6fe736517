/*
 * Answers a DevTools Target.setAutoAttach command by sending a Target.targetCreated event back
 * through the same bridge. The event describes the running engine as one attached target of type
 * "app". Its id and title both come from the engine's app id. The nested classes are the JSON
 * payload shapes, with every field marked required.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.dev.devtools.json.annotation.JsonProperty;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONObject;

/**
 * Target 模拟是为了实现 setAutoAttach 功能。
 */
public class Target implements ChromeDevtoolsDomain {
    private final UDSConnectionManager session;
    private MSCEngine engine;

    public Target(MSCEngine engine, UDSConnectionManager session) {
        this.engine = engine;
        this.session = session;
    }

    /**
     * Protocol entry point for setAutoAttach: params is only logged, and the bridge is the only
     * argument used for the reply, which is the targetCreated event rather than a result keyed by
     * id.
     */
    @ChromeDevtoolsMethod
    public void setAutoAttach(final DebuggerBridge bridge, long id, String method, JSONObject params, String tag) {
        MSCLogger.info("CDP::Target", "setAutoAttach execute:" + params.toString());

        sendTargetCreated(bridge);
    }

    /**
     * Builds the single target description: id and title are both the app id, url is empty,
     * attached is true and canAccessOpener is false. It is wrapped in TargetCreatedParams and sent
     * with null for the two trailing arguments of sendToDebugger.
     */
    private void sendTargetCreated(DebuggerBridge bridge) {
        Target.TargetInfo targetInfo = new Target.TargetInfo();
        targetInfo.targetId = getAppId();
        targetInfo.type = "app";
        targetInfo.title = getAppId();
        targetInfo.url = "";
        targetInfo.attached = true;
        targetInfo.canAccessOpener = false;

        Target.TargetCreatedParams params = new Target.TargetCreatedParams();
        params.targetInfo = targetInfo;
        DevToolsUtils.sendToDebugger(bridge, "Target.targetCreated", params, null, null);
    }

    /**
     * Falls back to the literal "unknown" when the domain was built without an engine, so the
     * event always carries a non-null targetId and title.
     */
    private String getAppId() {
        if (engine != null) {
            return engine.getAppId();
        }
        return "unknown";
    }

    private static class TargetCreatedParams {
        @JsonProperty(required = true)
        public Target.TargetInfo targetInfo;
    }

    public static class TargetInfo {
        @JsonProperty(required = true)
        public String targetId;
        @JsonProperty(required = true)
        public String type;
        @JsonProperty(required = true)
        public String title;
        @JsonProperty(required = true)
        public String url;
        @JsonProperty(required = true)
        public boolean attached;
        @JsonProperty(required = true)
        public boolean canAccessOpener;
    }

    /**
     * Payload shape that pairs a session id and a waiting-for-debugger flag with the same
     * TargetInfo used in targetCreated.
     */
    public static class AttachedToTargetParams {

        @JsonProperty(required = true)
        public String sessionId;

        @JsonProperty(required = true)
        public Target.TargetInfo targetInfo;

        @JsonProperty(required = true)
        public boolean waitingForDebugger;
    }
}
