/*
 * Builds and sends one first-screen prefetch HTTP request and reports its outcome to a
 * PrefetchTask.Callback2. prefetch merges common parameters from buildParams with business
 * parameters from the app's first PrefetchParamProvider into the URL and, for POST, a JSON data
 * tree. An optional PrefetchInterceptor decides when the request runs, and execute then turns it
 * into an HTTP Request through buildRequest and buildBody and enqueues it. The response or error
 * passes through an AsyncResult to onSuccess or onFail. The in-flight call is held in a field
 * guarded by the instance lock so that cancel can abort it; each new execute overwrites it, so
 * only the latest call is tracked.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.support.java.util.function.BiConsumer;
import com.meituan.msc.common.utils.ThrowableUtils;
import com.meituan.msc.dev.aop.MockPrefetchAop;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.extern.MSCHttpClients;
import com.meituan.msc.extern.MSCUserCenter;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.lib.interfaces.PrefetchParamProvider;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchInterceptor;
import com.meituan.msc.lib.interfaces.prefetch.PrefetchRequest;
import com.meituan.msc.modules.api.network.FetchTokenManager;
import com.meituan.msc.modules.api.network.FetchTokenResponse;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.StringRequestBody;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.DirectCallback;
import com.sankuai.meituan.retrofit2.FormBody;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.DirectCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据预拉取管理类
 */
public class RequestPrefetchManager {

    /**
     * Set by execute after enqueueing and cleared when the result arrives; read by cancel under
     * the same lock.
     */
    private DirectCall call;
    String pagePath;
    String url;

    /**
     * 首屏接口请求
     *
     * @param params   请求参数
     * @param callback 请求结果回调
     */
    public void prefetch(
            final PrefetchParams params,
            final PrefetchTask.Callback2 callback,
            Location location
    ) {
        //调试拦截，未放行时不发起请求
        if (!MockPrefetchAop.hookMockPrefetchRequest(this, params, callback, location).proceed) {
            return;
        }
        // The state moves to REQUESTING only after the hook lets the request through, so a blocked
        // request leaves the callback's state unchanged.
        callback.setState(PrefetchTask.STATE.REQUESTING);
        final String appId = params.appId;
        MSCLogger.d("RequestPrefetchManager", "start request:", appId);
        final BaseReporter reporter = callback.getReporter();
        final PrefetchConfig config = params.config;
        pagePath = config.pagePath;
        url = config.url;
        final String method = config.getMethod();
        final String path = params.path;
        final String query = params.query;
        // This local shadows the field of the same name, and both hold config.url; the success
        // path reports this bare URL, not requestUrl with its appended query.
        final String url = config.url;
        // The timeout header carries config.timeout as text, and the Referer embeds the app id and
        // the version from params.
        PrefetchRequest.Builder requestBuilder =
                new PrefetchRequest.Builder()
                        .addHeader("retrofit-mt-request-timeout", String.valueOf(config.timeout))
                        .addHeader("Referer", String.format("https://miniapp.example/%s/%s/service", appId, params.version));

        // Takes the app's fetch token first and falls back to the logged-in user's token;
        // params.appInfo must be non-null here, or getToken throws a NullPointerException.
        final String token = getToken(params);
        // The t header is added only when a user is logged in with a non-empty token.
        String userToken = getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            requestBuilder.addHeader("t", userToken);
        }
        // Captured once so that the timestamp parameter sent to the server equals the one stored
        // in the success result.
        final long timestamp = System.currentTimeMillis();
        Map<String, String> publicParams = buildParams(token, params, location, timestamp);

        Map<String, String> requestBodyParams = null;
        Map<String, String> requestParams = null;
        // Business parameters are optional; with no provider registered, both maps stay null and
        // only public parameters are sent.
        PrefetchParamProvider provider = loadParamProvider(appId);
        if (provider != null) {
            PerfTracer.getPrimaryTracer().beginSpan("request_prefetch_getBusinessBodyParams");
            requestBodyParams = provider.getBusinessBodyParams(method, path, query, url);
            PerfTracer.getPrimaryTracer().endSpan("request_prefetch_getBusinessBodyParams");
            PerfTracer.getPrimaryTracer().beginSpan("request_prefetch_getBusinessURlParams");
            requestParams = provider.getBusinessUrlParams(method, path, query, url);
            PerfTracer.getPrimaryTracer().endSpan("request_prefetch_getBusinessURlParams");
        }

        // For GET, buildUrl also merges the business URL parameters into publicParams; for any
        // other method, publicParams is left unchanged here.
        final String requestUrl = buildUrl(url, method, publicParams, requestParams);
        requestBuilder.url(requestUrl).method(method);
        // Body parameters are merged after the public ones, so a business key overrides a public
        // key with the same name. Methods other than GET and POST send the public parameters
        // nowhere.
        if (TextUtils.equals("POST", method)) {
            if (requestBodyParams != null && requestBodyParams.size() > 0) {
                publicParams.putAll(requestBodyParams);
            }
            JsonElement jsonElement = ConversionUtil.getGson().toJsonTree(publicParams);
            requestBuilder.data(jsonElement);
        }

        // This built request is executed only when no interceptor is registered; an interceptor
        // passes its own PrefetchRequest to onReady.
        final PrefetchRequest requestAction = requestBuilder.build();

        final AsyncResult<Response<ResponseBody>> asyncResult = new AsyncResult<>();
        PrefetchInterceptor.Listener listener = new PrefetchInterceptor.Listener() {
            @Override
            public void onReady(PrefetchRequest request) {
                PerfTracer.getPrimaryTracer().endSpan("request_prefetch_prepare");
                PerfTracer.getPrimaryTracer().beginSpan("request_prefetch_network");
                reporter.durationEnd("msc.duration.request.prefetch.prepare").tag("pagePath", config.pagePath).tag("url", config.url).mark("msc.duration.request.prefetch.total").send();
                execute(request, params, config, asyncResult, reporter);
            }
        };

        // With an interceptor, execution waits until it calls onReady, and if it never does,
        // asyncResult never completes and the callback is never called. Without one, execute runs
        // synchronously here.
        PrefetchInterceptor interceptorProvider = loadInterceptorProvider(appId);
        if (interceptorProvider != null) {
            interceptorProvider.intercept(listener);
        } else {
            listener.onReady(requestAction);
        }

        // Both branches clear the stored call first, so a later cancel does nothing once a result
        // has arrived.
        asyncResult.whenComplete(new BiConsumer<Response<ResponseBody>, Throwable>() {
            @Override
            public void accept(Response<ResponseBody> responseBodyResponse, Throwable throwable) {
                if (throwable != null) {
                    setCall(null);
                    callback.onFail(ThrowableUtils.getErrorDetail(throwable), path, requestUrl);
                } else {
                    setCall(null);
                    FetchTokenResponse fetchTokenData = new FetchTokenResponse();

                    ResponseBody retrofitBody;
                    // A response without a success body still goes to onSuccess, carrying the
                    // error body's text instead.
                    if (responseBodyResponse.body() != null) {
                        retrofitBody = responseBodyResponse.body();
                    } else {
                        retrofitBody = responseBodyResponse.errorBody();
                    }

                    if (retrofitBody != null) {
                        PerfTracer.beginSpan("request_prefetch_convert_bin_to_string");
                        fetchTokenData.fetchedData = retrofitBody.string();
                        PerfTracer.endSpan("request_prefetch_convert_bin_to_string");
                    }

                    fetchTokenData.url = url;
                    fetchTokenData.timeStamp = timestamp;
                    if (!TextUtils.isEmpty(params.path)) {
                        fetchTokenData.path = params.path;
                    }
                    if (!TextUtils.isEmpty(params.query)) {
                        fetchTokenData.query = params.query;
                    }
                    fetchTokenData.scene = params.scene;

                    callback.onSuccess(fetchTokenData, params);
                }
            }
        });
    }

    /**
     * Copies the URL, method and headers, and builds the body from the request's data using
     * config.contentType; a request with no data gets a null body.
     */
    private static Request buildRequest(PrefetchRequest requestAction,
                                        PrefetchConfig config) {
        Request.Builder request = new Request.Builder();
        request.url(requestAction.getUrl());
        request.method(requestAction.getMethod());
        RequestBody requestBody = RequestPrefetchManager.buildBody(requestAction.getData(), config.contentType);
        request.body(requestBody);

        Map<String, String> header = requestAction.getHeaders();
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                request.header(entry.getKey(), entry.getValue());
            }
        }
        return request.build();
    }

    /**
     * Runs once per onReady call: it starts the request-duration metric, builds the client,
     * request and interceptors, and enqueues the call asynchronously.
     */
    private void execute(
            PrefetchRequest action,
            PrefetchParams params,
            final PrefetchConfig config,
            final AsyncResult<Response<ResponseBody>> asyncResult,
            final BaseReporter reporter
    ) {
        reporter.durationStart("msc.duration.request.prefetch.request");
        boolean enableShark = config.enableShark;
        // The enableShark flag picks which HTTP client factory is used, and buildInterceptors
        // receives the same flag.
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory _call = MSCHttpClients.getClientByFlag(enableShark);
        Request request = buildRequest(action, config);
        List<Interceptor2> interceptors = buildInterceptors(enableShark, params, config);
        DirectCall call = new DirectCall(_call, interceptors).newCall(request);
        call.enqueue(new DirectCallback<ResponseBody>() {
            @Override
            public void onFailure(Call call, Throwable t) {
                PerfTracer.getPrimaryTracer().endSpan("request_prefetch_network");
                asyncResult.completeExceptionally(t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                PerfTracer.getPrimaryTracer().endSpan("request_prefetch_network");
                reporter.durationEnd("msc.duration.request.prefetch.request").tag("pagePath", config.pagePath).tag("url", config.url).finish().send();
                asyncResult.complete(response);
            }
        });
        // Stored after enqueue so that cancel can abort the in-flight call.
        setCall(call);
    }

    private static String getToken(PrefetchParams params) {
        String token = FetchTokenManager.getToken(params.appInfo.getAppId());
        if (TextUtils.isEmpty(token)) {
            MSCUserCenter userCenter = MSCEnvHelper.getMSCUserCenter();
            if (userCenter != null && userCenter.isLogin()) {
                token = userCenter.getToken();
            }
        }
        return token;
    }

    /**
     * Returns an empty string rather than null when no user is logged in, which prefetch treats as
     * having no token.
     */
    private static String getUserToken() {
        MSCUserCenter userCenter = MSCEnvHelper.getMSCUserCenter();
        String userToken = "";
        if (userCenter != null && userCenter.isLogin()) {
            userToken = userCenter.getToken();
        }
        return userToken;
    }

    /**
     * Collects the common parameters: app id, version, optional token, timestamp, app and OS info,
     * path and query when non-empty, scene, uuid, city id when a city controller exists, and
     * coordinates when a location is given. params.config must be non-null because keyMap is read
     * from it.
     */
    private static Map<String, String> buildParams(String token, PrefetchParams params, Location location, long timestamp) {
        Map<String, String> request = new HashMap<>();
        request.put("appid", params.appId);
        request.put("version", params.version);

        if (!TextUtils.isEmpty(token)) {
            request.put("token", token);
        }

        request.put("timestamp", String.valueOf(timestamp));
        request.put("appVersion", MSCEnvHelper.getEnvInfo().getAppVersionName());
        request.put("appName", MSCEnvHelper.getEnvInfo().getAppName());
        if (!TextUtils.isEmpty(params.path)) {
            request.put("path", params.path);
        }
        if (!TextUtils.isEmpty(params.query)) {
            request.put("query", params.query);
        }
        request.put("scene", String.valueOf(params.scene));
        request.put("uuid", MSCEnvHelper.getEnvInfo().getUUID());

        request.put("os", "android");
        request.put("osVersion", Build.VERSION.RELEASE);

        if (MSCEnvHelper.getCityController() != null) {
            request.put("cityId", String.valueOf(MSCEnvHelper.getCityController().getCityId()));
        }

        if (location != null) {
            request.put("longitude", String.valueOf(location.longitude));
            request.put("latitude", String.valueOf(location.latitude));
        }

        Map<String, String> finalRequest = request;

        // keyMap renames keys into a new map. For example, {"appid":"app_id"} sends appid under
        // app_id, and keys absent from keyMap keep their names. If two keys map to the same name,
        // which value survives depends on HashMap iteration order.
        Map<String, String> keyMap = params.config.keyMap;
        if (keyMap != null) {
            finalRequest = new HashMap<>();
            for (Map.Entry<String, String> entry : request.entrySet()) {
                String realKey = keyMap.get(entry.getKey());
                if (realKey != null) {
                    finalRequest.put(realKey, entry.getValue());
                } else {
                    finalRequest.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return finalRequest;
    }

    /**
     * Appends each parameter unless the URL already has a non-empty value for that key. For
     * "?a=1&b=" with {a:2, b:3, c:4}, a stays 1, while b=3 and c=4 are appended, which leaves the
     * URL with both b= and b=3.
     */
    private static String appendQueryParams(String url, Map<String, String> requestParams) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        Set<String> existingQueryParamKeys = uri.getQueryParameterNames();
        Map<String, String> existingQueryParams = new HashMap<>();
        for (String key : existingQueryParamKeys) {
            String value = uri.getQueryParameter(key);
            existingQueryParams.put(key, value);
        }

        for (Map.Entry<String, String> param : requestParams.entrySet()) {
            String key = param.getKey();
            if (TextUtils.isEmpty(existingQueryParams.get(key))) {
                builder.appendQueryParameter(key, param.getValue());
            }
        }

        return builder.build().toString();
    }

    /**
     * The method match is case-sensitive, so only "GET" puts the public parameters in the query.
     * For any other method, only the business URL parameters are appended, and the URL is returned
     * unchanged when there are none.
     */
    private static String buildUrl(String url, String method, Map<String, String> publicParams, Map<String, String> requestParams) {
        String finalUrl = url;
        if (TextUtils.equals(method, "GET")) {
            if (requestParams != null && requestParams.size() > 0) {
                publicParams.putAll(requestParams);
            }
            finalUrl = appendQueryParams(url, publicParams);
        } else if (requestParams != null && requestParams.size() > 0) {
            finalUrl = appendQueryParams(url, requestParams);
        }
        return finalUrl;
    }

    /**
     * A null data tree yields no body, which is the case for non-POST prefetches.
     */
    private static RequestBody buildBody(JsonElement jsonElement, String contentType) {
        if (jsonElement == null) {
            return null;
        }

        RequestBody body;
        // The form encoding is used only when the content type matches, ignoring case, and the
        // data is a JSON object; every other case sends the tree as application/json text.
        if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType) && jsonElement.isJsonObject()) {
            FormBody.Builder builder = new FormBody.Builder();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                JsonElement valueEle = entry.getValue();
                // JSON nulls are dropped. Primitives are sent as raw strings and nested values as
                // JSON text, so {"a":"x","b":{"c":1}} becomes a=x and b={"c":1}.
                if (valueEle == null || valueEle.isJsonNull()) {
                    continue;
                }

                String value;
                if (valueEle.isJsonPrimitive()) {
                    value = valueEle.getAsString();
                } else {
                    value = valueEle.toString();
                }
                builder.add(entry.getKey(), value);
            }
            body = builder.build();
        } else {
            String json = jsonElement.toString();
            body = StringRequestBody.create(MediaType.parse("application/json"), json, null);
        }
        return body;
    }

    /**
     * The incoming enableShark flag is inverted before it is passed to getInterceptors. Signing
     * interceptors, controlled by the config's security flags, are appended only when the params
     * have available app info.
     */
    private static List<Interceptor2> buildInterceptors(boolean enableFallback, PrefetchParams params, PrefetchConfig config) {
        List<Interceptor2> interceptors = MSCHttpClients.getInterceptors(!enableFallback);
        if (params.isAvailable()) {
            interceptors.addAll(MSCHttpClients.buildInterceptors(config.enableSecuritySign, config.enableSecuritySiua));
        }
        return interceptors;
    }

    /**
     * Uses the first service registered for the app id and returns null when the lookup yields
     * none; loadInterceptorProvider follows the same rule.
     */
    private static PrefetchParamProvider loadParamProvider(String appId) {
        List<PrefetchParamProvider> paramProvider =
                ServiceLoader.getServices(PrefetchParamProvider.class, appId);
        if (paramProvider != null && paramProvider.size() > 0) {
            return paramProvider.get(0);
        }
        return null;
    }

    private static PrefetchInterceptor loadInterceptorProvider(String appId) {
        List<PrefetchInterceptor> paramProvider =
                ServiceLoader.getServices(PrefetchInterceptor.class, appId);
        if (paramProvider != null && paramProvider.size() > 0) {
            return paramProvider.get(0);
        }
        return null;
    }

    /**
     * 终止
     */
    public synchronized void cancel() {
        // This does nothing when no call is stored or the call is already canceled, which includes
        // the time after a result has cleared the field.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Synchronized together with cancel, so a cancel sees either the call just enqueued or null.
     */
    private synchronized void setCall(DirectCall call) {
        this.call = call;
    }
}
