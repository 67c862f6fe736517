/*
 * Adapts a JsHandler to the AbsJsHandler bridge protocol. The constructor makes this wrapper the
 * handler's JsCallback, so the handler's results come back through handleJsArgs or handleJsonArgs
 * into onStringResult. The parse, validate and run steps cast the raw arguments to String and pass
 * them on to overridable String hooks.
 */
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsCallback;
import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.jsbridge.ParsedArgs;

import org.json.JSONObject;

public class WrappedJsHandler extends AbsJsHandler implements JsCallback {

  private final JsHandler handler;

  public WrappedJsHandler(JsHandler handler) {
    this.handler = handler;
    // Registering here means every result the wrapped handler emits reaches this object;
    // onStringResult is empty here, so a subclass must override it to use the value.
    this.handler.setJsCallback(this);
  }

  @Override
  public String getApiVersion2() {
    if (handler instanceof BaseJsHandler) {
      return ((BaseJsHandler) handler).getApiVersion();
    }
    return super.getApiVersion2();
  }

  @Override
  protected ParsedArgs parseArgs(Object args) {
    // Arguments are cast to String, so a non-String value throws ClassCastException here and
    // likewise in validateArgs and runWithArgs.
    return parseStringArgs(((String) args));
  }

  /**
   * 请重写该方法来实现解析参数的逻辑
   */
  protected ParsedArgs parseStringArgs(String argsStr) {
    return super.parseArgs(argsStr);
  }

  @Override
  protected boolean validateArgs(Object args) {
    return isArgsValid(((String) args));
  }

  protected boolean isArgsValid(String string) {
    // This default reports every argument string as invalid, so subclasses override it.
    return false;
  }

  @Override
  protected void runWithArgs(Object args) {
    execHandler(((String) args));
  }

  protected void execHandler(String args) {
    // The argument string is ignored; only the wrapped handler's doExec runs.
    handler.doExec();
  }

  @Override
  public void handleJsArgs(Object args) {
    String jsonStr = (String) args;
    onStringResult(jsonStr);
  }

  public void onStringResult(String value) {

  }

  @Override
  public void handleJsonArgs(JSONObject args) {
    // A null JSON object reaches onStringResult as null rather than as the text "null".
    onStringResult(args == null ? null : args.toString());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    handler.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(
      final int requestCode, String[] permissions, int[] grantResults) {
    handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
}
