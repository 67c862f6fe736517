/*
 * Adds developer hooks around MSI API calls. In perf-test mode, sync and async invocations are
 * wrapped in PerfTracer spans named MSI- plus the name taken from the raw JSON param. The engine
 * interceptor gets begin and end spans keyed by the request hash. Separately, an interceptor is
 * added to each ApiPortal builder. For WebSocket APIs, while the engine's DevToolsAgent is
 * enabled, it wraps the request callback so results are turned into DevTools Network.webSocket
 * events by sendMessageToDevTools.
 */
package com.meituan.msc.dev.aop;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.modules.api.msi.MsiHost;
import com.meituan.msc.modules.api.msi.interceptors.EngineInterceptor;
import com.meituan.msc.modules.devtools.DevToolsAgent;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.GsonApiRequest;
import com.meituan.msi.bean.MsiException;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.network.websocket.IWebSocketApi;

import org.json.JSONException;
import org.json.JSONObject;

public class MsiApisAop {

    /**
     * Pulls the value of the name key out of the raw param text by string search instead of JSON
     * parsing. It returns null if the key or either quote is missing. For example, with
     * {"name":"getStorage"} it finds name", steps 5 characters past it, skips to the next quote
     * and returns getStorage.
     */
    private static String extractNameField(String param) {
        // 手动查找 name 字段的值
        int keyIndex = param.indexOf("name\"");
        if (keyIndex < 0) return null;
        keyIndex += 5; // length of name"
        int nameBegin = param.indexOf("\"", keyIndex);
        if (nameBegin < 0) return null;
        nameBegin++;
        int nameEnd = param.indexOf("\"", nameBegin);
        if (nameEnd < 0) return null;
        return param.substring(nameBegin, nameEnd);
    }

    // ==== 耗时相关 ==== //
    public static String hookMsiInvokeSync(MsiHost msiHost, final String param) {
        if (!PerfSettings.isPerfTestEnabled()) {
            return msiHost.invokeSync(param);
        }

        // The span is closed in finally, so it is recorded even when invokeSync throws. If no name
        // is found, the span is named MSI-null.
        long startTime = PerfTracer.traceNanos();
        try {
            return msiHost.invokeSync(param);
        } finally {
            PerfTracer.completeSpanSince("MSI-" + extractNameField(param), startTime).putArg("param", param);
        }
    }

    public static String hookMsiInvokeAsync(MsiHost msiHost, final String param, final ApiCallback callback) {
        if (!PerfSettings.isPerfTestEnabled()) {
            return msiHost.invokeAsync(param, callback);
        }
        // The span cannot end here because invokeAsync returns before the result arrives. It is
        // closed in the wrapping callback instead, after the caller's own callback has run, so the
        // span also covers the caller's handling.
        long startTime = PerfTracer.traceNanos();
        final String name = extractNameField(param);
        return msiHost.invokeAsync(param, new ApiCallback<String>() {
            @Override
            public void onFail(String resp) {
                reportFailure(resp);
            }

            @Override
            public void onSuccess(String resp) {
                reportSuccess(resp);
            }

            public void reportSuccess(String resp) {
                callback.onSuccess(resp);
                PerfTracer.completeSpanSince("MSI-" + name, startTime).putArg("param", param);
            }

            public void reportFailure(String resp) {
                callback.onFail(resp);
                PerfTracer.completeSpanSince("MSI-" + name, startTime).putArg("param", param);
            }
        });
    }

    /**
     * The begin and end spans share the name MSIInner- plus the API name, and use the request
     * hashCode as event id. This lets two calls of the same API at the same time be paired by id.
     */
    public static void beginMsiPerfTrace(EngineInterceptor self, ApiInterceptor.Chain chain) {
        ApiRequest request = chain.request();
        PerfTracer.beginSpan("MSIInner-" + request.getName())
                .setEventId(request.hashCode());
    }

    /**
     * The interceptor's result is passed through unchanged; only the span is added.
     */
    public static ApiResponse<?> endMsiPerfTrace(ApiResponse<?> result, EngineInterceptor self, ApiInterceptor.Chain chain) {
        ApiRequest<?> request = chain.request();
        PerfTracer.endSpan("MSIInner-" + request.getName())
                .setEventId(request.hashCode());
        return result;
    }

    // ==== WebSocket 交互 ==== //
    public static void hookMsiRegisterApiHooks(MsiHost msiHost, ApiPortal.Builder builder) {

        MSCLogger.error("[MsiApisManagerAop@hookRegisterApiHooks]", builder);

        // The engine is read once at registration and captured, so each later request looks up
        // DevToolsAgent on this same engine.
        final MSCEngine engine = msiHost.getEngine();

        builder.addInterceptor(new ApiInterceptor() {
            @Override
            public int getPriority() {
                return 50;
            }

            @Override
            public ApiResponse<?> intercept(ApiInterceptor.Chain chain) throws MsiException {

                ApiRequest<?> request = chain.request();
                // Non-WebSocket APIs pass straight through with no extra work.
                if (!(request.getApiImpl() instanceof IWebSocketApi)) {
                    return chain.proceed(request);
                }

                // The agent is checked on every request, so enabling DevTools later takes effect
                // without registering again.
                final DevToolsAgent devToolsAgent = engine.getModule(DevToolsAgent.class);
                if (devToolsAgent == null || !devToolsAgent.isEnabled()) {
                    return chain.proceed(request);
                }

                final String methodName = request.getName();
                final ApiCallback originalCallback = request.callback();
                // A request without a callback still proceeds, but it produces no DevTools events.
                if (originalCallback != null) {
                    request.setApiCallback(new ApiCallback<Object>() {
                        @Override
                        public void onFail(Object resp) {
                            // The original callback runs first, so the caller gets its result
                            // before DevTools reporting. A JSONException during reporting is
                            // caught there and does not reach the caller.
                            originalCallback.onFail(resp);
                            sendMessageToDevTools(methodName, request, resp, devToolsAgent, true);
                        }

                        @Override
                        public void onSuccess(Object resp) {
                            originalCallback.onSuccess(resp);
                            sendMessageToDevTools(methodName, request, resp, devToolsAgent, false);
                        }
                    });
                }

                return chain.proceed(request);
            }
        });
    }

    /**
     * Builds DevTools events from the API name and its response JSON. The code field becomes the
     * status and the msg field the message text, defaulting to 0 and empty when absent. Method
     * names not listed in the switch send nothing.
     */
    private static void sendMessageToDevTools(String methodName, ApiRequest request, Object resp, DevToolsAgent devToolsAgent, boolean fail) {
        JSONObject messageObject = new JSONObject();
        try {
            messageObject.put("type", "event");
            JSONObject paramObject = new JSONObject();
            // Throws JSONException if the response text is not a JSON object; the catch below logs
            // it and nothing is sent.
            JSONObject respObject = new JSONObject(resp.toString());
            int status = respObject.optInt("code");
            String msg = respObject.optString("msg");
            switch (methodName) {
                case "connectSocket":
                    if (!fail) {
                        return;
                    }
                    messageObject.put("method", "Network.webSocketCreated");
                    if (request instanceof GsonApiRequest) {
                        JsonElement args = ((GsonApiRequest) request).getArgs();
                        if (args != null && args.isJsonObject()) {
                            JsonObject jsonObject = args.getAsJsonObject();
                            if (jsonObject.has("url")) {
                                paramObject.put("url", jsonObject.get("url").getAsString());
                            }
                            if (jsonObject.has("header")) {
                                // The Gson header element is serialized and parsed again to turn
                                // it into an org.json JSONObject.
                                paramObject.put("header", new JSONObject(new Gson().toJson(jsonObject.get("header"))));
                            }
                        }
                    }

                    messageObject.put("params", paramObject);

                    // The same messageObject is reused and sent three times, so each put of method
                    // or params replaces the earlier value. The first two events carry the url and
                    // header params; the third carries the status params.
                    devToolsAgent.processMessage(messageObject);

                    messageObject.put("method", "Network.webSocketWillSendHandshakeRequest");
                    devToolsAgent.processMessage(messageObject);

                    messageObject.put("method", "Network.webSocketHandshakeResponseReceived");
                    JSONObject responseParams = new JSONObject();
                    responseParams.put("status", status);
                    responseParams.put("statusText", msg);
                    messageObject.put("params", responseParams);
                    devToolsAgent.processMessage(messageObject);
                    break;

                case "SocketTask.send":
                    if (!fail) {
                        return;
                    }
                    if (request instanceof GsonApiRequest) {
                        JsonElement args = ((GsonApiRequest) request).getArgs();
                        if (args != null && args.isJsonObject()) {
                            JsonObject jsonObject = args.getAsJsonObject();
                            if (jsonObject.has("data")) {
                                paramObject.put("data", jsonObject.get("data").getAsString());
                            }

                            if (jsonObject.has("header")) {
                                paramObject.put("header", new JSONObject(new Gson().toJson(jsonObject.get("header"))));
                            }
                        }
                    }
                    messageObject.put("method", "Network.webSocketFrameSent");
                    paramObject.put("msg", msg);
                    messageObject.put("params", paramObject);
                    devToolsAgent.processMessage(messageObject);
                    break;

                case "SocketTask.onMessage":
                    if (!fail) {
                        return;
                    }
                    messageObject.put("method", "Network.webSocketFrameReceived");
                    paramObject.put("msg", msg);
                    messageObject.put("params", paramObject);
                    devToolsAgent.processMessage(messageObject);
                    break;

                case "SocketTask.close":
                    // Close events are sent with an empty params object.
                    messageObject.put("method", "Network.webSocketClosed");
                    messageObject.put("params", paramObject);
                    devToolsAgent.processMessage(messageObject);
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            MSCLogger.error("[MsiApisManagerAop@sendMessageToDevTools]", e);
        }
    }
}
