/*
 * Turns each Titans bridge call into a fresh KNB handler instance, adapting the Titans host where
 * needed, and wraps it in KnbJsHandler, which carries the registered signature and forwards pause
 * and destroy. Handlers come from the g registry by class, or else from ServiceLoader.
 */
package com.dianping.titans.js.jshandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.g;
import com.dianping.titans.js.KnbJsHost;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.sankuai.titans.protocol.jsbridge.AbsJsHandler;
import com.sankuai.titans.protocol.jsbridge.IKnbWebBridgeDelegate;
import com.sankuai.titans.protocol.webcompat.jshost.JsHost;

import org.json.JSONObject;

import java.util.List;

/**
 * Serves the Titans bridge the KNB handlers: those registered in {@link g} first, then those
 * ServiceLoader lists under {@link BaseJsHandler}. Each runs wrapped, its answer going back to the
 * page through the wrapper.
 */
public class DelegateHandlerFactory implements IKnbWebBridgeDelegate {

    @Override
    public AbsJsHandler createJsHandler(JsHost jsHost, String method, String callbackId, String args, String jsbType) {
        BaseJsHandler handler = newHandler(method);
        if (handler == null) {
            return null;
        }
        // A host that is not already a KnbJsHost is adapted; JsBean parses args into JSON, and
        // unparsable text gives an empty object.
        handler.init(jsHost instanceof KnbJsHost ? (KnbJsHost) jsHost : new HostAdapter(jsHost), new JsBean(method, callbackId, args));
        // The signature is the one registered with the method in g, or null.
        return new KnbJsHandler(handler, g.b(method));
    }

    @Override
    public String getApiVersion(String method) {
        // A throwaway instance is built only to read its version; unknown methods give null.
        BaseJsHandler handler = newHandler(method);
        return handler == null ? null : handler.getApiVersion();
    }

    static BaseJsHandler newHandler(String method) {
        if (TextUtils.isEmpty(method)) {
            return null;
        }
        Class<?> handlerClass = g.a(method);
        if (handlerClass != null) {
            // The class needs a public no-argument constructor; a registered class that fails
            // returns null without trying ServiceLoader.
            try {
                return (BaseJsHandler) handlerClass.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        List<BaseJsHandler> handlers = ServiceLoader.getServices(BaseJsHandler.class, method);
        // Only the first service listed for the method is used.
        return handlers == null || handlers.isEmpty() ? null : handlers.get(0);
    }

    /**
     * This wrapper is what the bridge receives; lifecycle calls and results reach the KNB handler
     * it was built with.
     */
    private static class KnbJsHandler extends WrappedJsHandler {
        private final BaseJsHandler knbHandler;
        private final String signature;

        KnbJsHandler(BaseJsHandler handler, String signature) {
            super(handler);
            this.knbHandler = handler;
            this.signature = signature;
        }

        @Override
        public void onPause() {
            knbHandler.onPause();
        }

        @Override
        public void onDestroy() {
            knbHandler.onDestroy();
        }

        @Override
        public String getSignature() {
            return signature;
        }

        @Override
        protected boolean isArgsValid(String args) {
            // Validity is the valid flag of WrappedJsHandler's parseArgs.
            return parseArgs(args).valid;
        }

        @Override
        public void onStringResult(String value) {
            // Text results go straight to sendResult.
            sendResult(value);
        }
    }

    /**
     * Presents a plain Titans JsHost as a KnbJsHost for handlers written against the KNB
     * interface; members the host cannot supply return null.
     */
    private static class HostAdapter implements KnbJsHost {
        private final JsHost host;

        HostAdapter(JsHost host) {
            this.host = host;
        }

        @Override
        public Context getContext() {
            return host.getContext();
        }

        @Override
        public Activity h() {
            return host.getActivity();
        }

        @Override
        public Context g() {
            // Null when the host has no context.
            return host.getContext() == null ? null : host.getContext().getApplicationContext();
        }

        @Override
        public View v() {
            // No web view is exposed here.
            return null;
        }

        @Override
        public String getUrl() {
            return host.getPageInfo() == null ? null : host.getPageInfo().getUrl();
        }

        @Override
        public JSONObject getResult() {
            return null;
        }

        @Override
        public void finish() {
            Activity activity = host.getActivity();
            // With no activity, there is nothing to finish.
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void loadJs(String script) {
            host.loadJs(script);
        }
    }
}
