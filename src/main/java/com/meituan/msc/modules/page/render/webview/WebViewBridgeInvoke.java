/*
 * Carries one bridge call (module, method, raw args text) to a WebView in two forms: a JSON
 * parameter object from buildPageUrl and a javascript: WebViewBridge.invoke script from
 * buildPageTitle. When tracing is on for this module and method and the caller passes needTrace,
 * both forms record a trace instant and attach all trace timestamps. isReady holds back
 * onPageStart under a rollback flag, and release records another instant.
 */
package com.meituan.msc.modules.page.render.webview;

import android.text.TextUtils;

import com.meituan.msc.jse.bridge.ICallFunctionContext;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.MSCHornPerfConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewBridgeInvoke extends WebViewSession {

    private final ICallFunctionContext callContext;
    private final String moduleName;
    private final String method;
    private final String args;

    public WebViewBridgeInvoke(ICallFunctionContext callContext, String moduleName, String method, String args) {
        this.callContext = callContext;
        this.moduleName = moduleName;
        this.method = method;
        this.args = args;
    }

    @Override
    public String buildPageUrl(boolean needTrace) {
        Map<String, String> params = new HashMap<>();
        // Both conditions are required; the instant is recorded before the timestamps are read, so
        // it shows up in the attached string.
        if (MSCHornPerfConfig.getInstance().isTraceEnabled(moduleName, method)
                && needTrace) {
            callContext.getTrace().instant("webViewBuildScript");
            params.put("extra", callContext.getTrace().getAllTimeStampsJsonString());
        }
        params.put("module", moduleName);
        params.put("method", method);
        // args is stored as a string value, so the JSON object holds it quoted, not as a nested
        // array.
        params.put("args", args);
        return new JSONObject(params).toString();
    }

    @Override
    public String buildPageTitle(boolean needTrace) {
        String script;
        if (MSCHornPerfConfig.getInstance().isTraceEnabled(moduleName, method)
                && needTrace) {
            callContext.getTrace().instant("webViewBuildScript");
            script = String.format("javascript:WebViewBridge.invoke('%s','%s', %s, %s)", moduleName, method, args, callContext.getTrace().getAllTimeStampsJsonString());
        } else {
            // Module and method are single-quoted while args is inserted bare as a JavaScript
            // expression; e.g. module A, method b, args [1] gives
            // javascript:WebViewBridge.invoke('A','b', [1]).
            script = String.format("javascript:WebViewBridge.invoke('%s','%s', %s)", moduleName, method, args);
        }
        return script;
    }

    @Override
    public boolean isReady() {
        // Only WebViewPageListener.onPageStart is reported not ready, and only while
        // enablePageStartSequenceFix is on; every other call is ready.
        if (MSCHornRollbackConfig.getConfig().enablePageStartSequenceFix
                && TextUtils.equals(moduleName, "WebViewPageListener")
                && TextUtils.equals(method, "onPageStart")) {
            // onPageStart 需在 UI 线程执行
            MSCLogger.d("WebViewBridgeInvoke", "[LaunchInfo] let onPageStart run on UI thread");
            return false;
        }
        return true;
    }

    @Override
    public void release() {
        // Unlike the build methods, this ignores needTrace and checks only the per-module trace
        // switch.
        if (MSCHornPerfConfig.getInstance().isTraceEnabled(moduleName, method)) {
            callContext.getTrace().instant("beforePendingScriptEvaluateTime");
        }
    }
}
