/*
 * Serves the page's request call once the container's init has enabled it. Each call resolves its
 * URL, sets method, headers, body and timeout, and is sent asynchronously through a new Retrofit
 * over callFactory and the interceptors given to init. The page gets the status, headers and body
 * text or parsed JSON for any HTTP status. A call before init, while disabled or with an unusable
 * URL, or a transport failure, gives ERROR_NOT_READY or ERROR_NETWORK. callFactory is also used by
 * the download and upload APIs.
 */
package com.sankuai.meituan.kernel.net.msi;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiContext;
import com.sankuai.meituan.kernel.net.INetFactory;
import com.sankuai.meituan.retrofit2.BodyFactory;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's HTTP request API over the kernel's "api" client. The container calls init once with
 * its user agent, service URL and interceptors; until then, or when not enabled, requests fail.
 */
public class RequestApi implements IMsiApi {
    static final int ERROR_NOT_READY = 10001;
    static final int ERROR_NETWORK = 10002;

    /**
     * These flags are volatile because request reads them without taking the lock that init holds.
     */
    private volatile boolean init;
    private volatile boolean enabled;
    private volatile boolean debug;
    private String userAgent;
    private String baseUrl;
    private List<Interceptor2> mInterceptors = new ArrayList<>();

    public boolean isInit() {
        return init;
    }

    public synchronized void init(String userAgent, String baseUrl, boolean enabled, boolean debug, List<Interceptor2> interceptors) {
        this.userAgent = userAgent;
        this.baseUrl = baseUrl;
        this.enabled = enabled;
        this.debug = debug;
        // The list is copied so later changes to the caller's list do not reach requests; null
        // becomes an empty list.
        this.mInterceptors = interceptors == null ? new ArrayList<Interceptor2>() : new ArrayList<>(interceptors);
        // Written last: since init is volatile and request reads it first, a request that sees
        // true also sees the fields written above.
        this.init = true;
    }

    @MsiApiMethod(name = "request", request = RequestParam.class, response = RequestResponse.class)
    public void request(final RequestParam param, final ApiContext apiContext) {
        if (!init || !enabled) {
            apiContext.error("request api is not ready", ApiResultSender.failure(ERROR_NOT_READY));
            return;
        }
        String url = resolve(param.url);
        if (url == null) {
            apiContext.error("bad url: " + param.url, ApiResultSender.failure(ERROR_NETWORK));
            return;
        }
        // A missing method means GET; any other is upper-cased, so "post" becomes POST.
        String method = param.method == null ? "GET" : param.method.toUpperCase();
        Request.Builder builder = new Request.Builder().url(url).method(method);
        if (userAgent != null) {
            // Set before the page's headers, so a User-Agent in param.header replaces this one.
            builder.header("User-Agent", userAgent);
        }
        // The body's content type defaults to JSON; a Content-Type header in any letter case
        // overrides it, and when the map holds several, the last one met wins.
        String contentType = "application/json";
        if (param.header != null) {
            for (Map.Entry<String, String> entry : param.header.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    contentType = entry.getValue();
                }
            }
        }
        // GET and HEAD never carry a body, even when data is given.
        if (param.data != null && !"GET".equals(method) && !"HEAD".equals(method)) {
            // A JSON string is sent as its raw text and any other JSON as serialized JSON: data
            // "a=1" goes out as a=1, while {"a":1} goes out as {"a":1}.
            String body = param.data.isJsonPrimitive() ? param.data.getAsString() : param.data.toString();
            builder.body(BodyFactory.create(body, contentType));
        }
        // A zero or negative timeout leaves the client's default in place.
        if (param.timeout > 0) {
            builder.timeout(param.timeout);
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .callFactory(callFactory())
                .addInterceptors(mInterceptors)
                .build();
        retrofit.newCall(builder.build()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                RequestResponse result = new RequestResponse();
                result.statusCode = response.code();
                // A header name that occurs more than once keeps only its last value.
                result.header = new HashMap<>();
                if (response.headers() != null) {
                    for (Header header : response.headers()) {
                        result.header.put(header.name(), header.value());
                    }
                }
                ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
                String text = body == null ? "" : body.string();
                result.data = text;
                // Only dataType "json" triggers parsing; otherwise, or when parsing fails, data
                // stays the body text, which is empty when there is no body.
                if ("json".equals(param.dataType)) {
                    try {
                        result.data = new JsonParser().parse(text);
                    } catch (JsonParseException e) {
                        // A body that is not JSON reaches the page as text.
                    }
                }
                apiContext.success(result);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiContext.error(String.valueOf(t.getMessage()), ApiResultSender.failure(ERROR_NETWORK));
            }
        });
    }

    private String resolve(String url) {
        if (url == null) {
            return null;
        }
        okhttp3.HttpUrl absolute = okhttp3.HttpUrl.parse(url);
        if (absolute != null) {
            return absolute.toString();
        }
        okhttp3.HttpUrl base = baseUrl == null ? null : okhttp3.HttpUrl.parse(baseUrl);
        okhttp3.HttpUrl resolved = base == null ? null : base.resolve(url);
        return resolved == null ? null : resolved.toString();
    }

    /**
     * Takes the "api" client from the first INetFactory registered under "kernel", or falls back
     * to a plain OkHttp3 call factory when there is none; it is looked up on every call.
     */
    static RawCall.Factory callFactory() {
        List<INetFactory> factories = ServiceLoader.getServices(INetFactory.class, "kernel");
        if (factories != null && !factories.isEmpty()) {
            return factories.get(0).createRequestByUrl("api");
        }
        return com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory.create();
    }
}
