/*
 * Turns a bridge call from a web page into a ready handler. parseRequest first splits a URL into
 * method, callbackId and args. createHandler then looks up a handler for the method through the
 * service loader, falls back to the first bridge delegate, and applies an optional signature
 * check. Failures in parsing or loading go to the statistics reporter through reportError. A
 * missing or rejected handler is replaced by an error handler, so getHandler returns null only
 * when parsing fails.
 */
package com.sankuai.titans.base;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.jsbridge.ErrorJsHandler;
import com.sankuai.titans.protocol.jsbridge.IJsBridgeManager;
import com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate;
import com.sankuai.titans.protocol.jsbridge.JsErrorCode;
import com.sankuai.titans.protocol.services.StatisticsReporter;
import com.sankuai.titans.protocol.services.statisticInfo.BasicInfo;
import com.sankuai.titans.protocol.webcompat.jshost.JsHost;

import java.util.HashSet;
import java.util.List;

class JsHandlerCenter {

    private static final HashSet<JsHost> registeredHosts = new HashSet<>();

    /**
     * Returns null when the URL lacks method or callbackId; otherwise returns an initialized
     * handler, possibly an error one.
     */
    public static AbsJsHandler getHandler(JsHost jsHost, String url) {
        JsRequest request = parseRequest(jsHost, url);
        if (request == null) {
            // 已经埋点 直接返回即可
            return null;
        }

        return createHandler(jsHost, request.getMethod(), request.getCallbackId(), request.getArgs(), "Titans");
    }

    public static AbsJsHandler getHandlerByType(JsHost jsHost, String methodName, String callbackId, String args) {
        return createHandler(jsHost, methodName, callbackId, args, "Titans");
    }

    /**
     * Both callers pass the method name as url, and it serves as the lookup key for the loader,
     * the delegate and the signature check.
     */
    private static AbsJsHandler createHandler(JsHost jsHost, String url, String callbackId, String args, String jsbType) {
        AbsJsHandler jsHandler;
        try {
            jsHandler = loadFromServiceLoader(url);
        } catch (Throwable th) {
            // A throwing loader is reported and treated like no match, so the delegate fallback
            // still runs.
            JsHandlerCenter.reportError(ServiceHub.getInstance().getStatisticsReporter(), jsHost, url, callbackId, args, "JsHandlerCenter-loadFromServiceLoader", th);
            jsHandler = null;
        }

        if (jsHandler == null) {
            List<IKnbWebBridgeDelegate> delegates = ServiceLoader.getServices(IKnbWebBridgeDelegate.class, null);
            // Only the first delegate is consulted, and an empty or null list skips the fallback.
            IKnbWebBridgeDelegate knbWebBridgeDelegate = (delegates != null && !delegates.isEmpty()) ? delegates.get(0) : null;
            if (knbWebBridgeDelegate != null) {
                jsHandler = knbWebBridgeDelegate.createJsHandler(jsHost, url, callbackId, args, jsbType);
            }
        }

        if (jsHandler != null) {
            IJsBridgeManager manager = ServiceLoader.getServices(IJsBridgeManager.class, null).get(0);
            // With checks on, a handler whose signature does not verify for this method is swapped
            // for a signature-error handler before use.
            if (manager.isSignatureCheckEnabled() && !manager.verifySignature(url, jsHandler.getSignature())) {
                jsHandler = new ErrorJsHandler(JsErrorCode.Error_9_SignatureError);
            }
        } else {
            jsHandler = new ErrorJsHandler(JsErrorCode.Error_4_NoBridge);
        }
        // Runs on every path, including error handlers, so each returned handler carries the
        // call's data and type.
        jsHandler.init(url, callbackId, jsHost, args, jsbType);

        return jsHandler;
    }

    private static AbsJsHandler loadFromServiceLoader(String url) throws Throwable {
        AbsJsHandler result = null;
        List<AbsJsHandler> list = ServiceLoader.getServices(AbsJsHandler.class, url);
        if (list != null && !list.isEmpty()) {
            result = list.get(0);
        }
        return result;
    }


    /**
     * 上报异常
     */
    private static void reportError(StatisticsReporter statisticsReporter, JsHost jsHost, String method, String callbackid, String args, String error, Throwable th) {
        // Stays empty when the host or its page info is absent.
        String timeStamp = "";
        if (jsHost != null && jsHost.getPageInfo() != null) {
            timeStamp = jsHost.getPageInfo().getTimeStamp();
        }
        if (th != null) {
            // Appends the full stack trace so the report keeps the failure detail.
            error = error + ", errorLog: " + Log.getStackTraceString(th);
        }

        statisticsReporter.reportBasicInfo(new BasicInfo(method, callbackid, "Titans", timeStamp, args, error));
    }

    /**
     * Reads method, callbackId and args from the bridge URL; returns null if method or callbackId is missing.
     */
    public static JsRequest parseRequest(JsHost jsHost, String prefixedUrl) {
        Uri uri = Uri.parse(prefixedUrl);
        String method = null, callbackId = null, args = null;
        // If reading throws, values read so far are kept; a missing method or callbackId then
        // fails the check below.
        try {
            method = uri.getQueryParameter("method");
            callbackId = uri.getQueryParameter("callbackId");
            args = uri.getQueryParameter("args");
        } catch (Throwable th) {
            reportError(ServiceHub.getInstance().getStatisticsReporter(), jsHost, method, null, null, null, th);
        }

        // For example, a query of method=share&callbackId=7 gives a request with args null, while
        // one without callbackId is reported and yields null.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(callbackId)) {
            reportError(ServiceHub.getInstance().getStatisticsReporter(), jsHost, method, callbackId, args, "method or callbackId is null", null);
            return null;
        }

        return new JsRequest(method, callbackId, args);
    }


    //****************** 工具类 ************************//

    public static class JsRequest {
        private String method;
        private String callbackId;
        private String args;

        JsRequest(String method, String callbackId, String args) {
            this.method = method;
            this.callbackId = callbackId;
            this.args = args;
        }

        public String getMethod() {
            return method;
        }

        public String getCallbackId() {
            return callbackId;
        }

        public String getArgs() {
            return args;
        }
    }
}
