/*
 * Forwards DevTools Runtime commands unchanged to the app service through the UDS connection
 * manager, passing along the caller's request id, method name, params and session. Each handler
 * logs and then returns CommandResult.EMPTY right away, without waiting for the forwarded command.
 * enable first sends a Runtime.disable with a fresh id from DevToolsUtils.nextId() and then
 * forwards the enable itself.
 */
package com.meituan.msc.dev.devtools.debugger.domain;

import com.meituan.msc.dev.devtools.debugger.DebuggerBridge;
import com.meituan.msc.dev.devtools.debugger.UDSConnectionManager;
import com.meituan.msc.dev.devtools.debugger.support.DevToolsUtils;
import com.meituan.msc.dev.devtools.inspector.rpc.result.CommandResult;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsDomain;
import com.meituan.msc.dev.devtools.inspector.protocol.ChromeDevtoolsMethod;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

import org.json.JSONObject;

public class Runtime implements ChromeDevtoolsDomain {
  private final MSCEngine engine;
  private final UDSConnectionManager debugChannel;

  public Runtime(MSCEngine engine, UDSConnectionManager debugChannel) {
    this.engine = engine;
    this.debugChannel = debugChannel;
  }

  @ChromeDevtoolsMethod
  public CommandResult enable(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    // A null paramsJson throws at this log line, before anything is forwarded.
    MSCLogger.debug("CDP::Runtime", "enable called:" + paramsJson.toString());
    // Sent before the enable and under its own id from nextId, so the caller's id is used only by
    // the forwarded enable.
    debugChannel.dispatchAppServiceCommand(DevToolsUtils.nextId(), "Runtime.disable", paramsJson, sessionId);
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    // Returns at once; the outcome of the forwarded command is not reflected in this value.
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult discardConsoleEntries(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "discardConsoleEntries called:" + paramsJson.toString());
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult evaluate(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "evaluate called:" + paramsJson.toString());
    // The expression is passed through as is; nothing is evaluated on this side.
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult compileScript(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "compileScript called:" + paramsJson.toString());
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult getProperties(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "getProperties called:" + paramsJson.toString());
    // Follows the same pattern as the other handlers: same id, method and session, with the params
    // untouched.
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult releaseObject(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "releaseObject called:" + paramsJson.toString());
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult releaseObjectGroup(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "releaseObjectGroup called:" + paramsJson.toString());
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult globalLexicalScopeNames(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "globalLexicalScopeNames called:" + paramsJson.toString());
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }

  @ChromeDevtoolsMethod
  public CommandResult runIfWaitingForDebugger(DebuggerBridge debugger, long id, String method,
                              JSONObject paramsJson, String sessionId) {
    MSCLogger.debug("CDP::Runtime", "runIfWaitingForDebugger called:" + paramsJson.toString());
    // Forwarded like the others; this side does no waiting or resuming of its own.
    debugChannel.dispatchAppServiceCommand(id, method, paramsJson, sessionId);
    return CommandResult.EMPTY;
  }
}
