/*
 * Sends GET requests through Retrofit over OkHttp and reports results to HttpResponse callbacks.
 * get splits the Uri into an origin and a path, picks or builds one RenderService per origin,
 * records the call in pendingCalls under its HttpResponse, then enqueues it. The enqueued callback
 * reads the whole body into bytes, calls onResponse or onFailure, and removes the pendingCalls
 * entry; cancel uses that entry to abort a call still in flight. post has an empty body.
 */
package com.sankuai.meituan.mapsdk.api.module.http;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.api.provider.HttpResponse;
import com.sankuai.meituan.mapsdk.api.provider.HttpUtilProvider;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RenderHttpManager implements HttpUtilProvider {


    /**
     * These hold the Retrofit and service from the latest createService call; get looks services
     * up in the map instead.
     */
    private Retrofit retrofit;
    private RenderService service;
    private String baseUrl = "https://api-map.example";
    /**
     * Maps each caller's HttpResponse to its in-flight call; every access synchronizes on this map
     * because completion callbacks arrive asynchronously.
     */
    private final Map<HttpResponse, Call> pendingCalls = new HashMap<>();
    /**
     * Services cached by scheme, host and port, so each host gets one Retrofit instance.
     */
    private Map<String, RenderService> services = new HashMap<>(5);

    public RenderHttpManager() {
        // Builds the default origin's service up front, so requests to it reuse one Retrofit
        // instance.
        createService(baseUrl);
    }

    /**
     * Each call builds a new OkHttpClient whose interceptor logs every request URL through
     * MapLog.debug and passes the request on unchanged.
     */
    private RawCall.Factory createCallFactory() {
        return OkHttp3CallFactory.create(new OkHttpClient.Builder()
                .addInterceptor(new Interceptor()
                {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        MapLog.debug(request.url().toString());
                        return chain.proceed(request);
                    }
                }).build());
    }

    private void enqueueCall(Call<ResponseBody> call, final HttpResponse httpResponse) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                httpResponse.onFailure(new Exception(t));
                synchronized (RenderHttpManager.this.pendingCalls) {
                    pendingCalls.remove(httpResponse);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, com.sankuai.meituan.retrofit2.Response<ResponseBody> response) {
                // Headers go into a map keyed by name, so a repeated header name keeps only its
                // last value.
                List<Header> headers = response.headers();

                Map<String, Object> headersMap = new HashMap<>();
                StringBuilder headersLog = new StringBuilder();
                for (Header header : headers) {
                    headersLog.append(String.format("%s: %s\n", header.getName(), header.getValue()));
                    headersMap.put(header.getName(), header.getValue());
                }

                byte[] b = null;
                InputStream is = null;
                try {
                    // b stays null when there is no body.
                    if (response.body() != null) {
                        is = response.body()
                                                 .source();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int nRead = 0;
                        // Copies the body in 1024-byte chunks until read returns -1.
                        while ((nRead = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, nRead);
                        }
                        b = bos.toByteArray();
                        bos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A read error reports failure instead of onResponse, and the finally block
                    // still closes the stream.
                    httpResponse.onFailure(e);
                    synchronized (RenderHttpManager.this.pendingCalls) {
                        pendingCalls.remove(httpResponse);
                    }
                    return;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                // Runs only when the body was read without error; b is null when there is no body.
                httpResponse.onResponse(response.code(), headersMap, b);
                synchronized (RenderHttpManager.this.pendingCalls) {
                    pendingCalls.remove(httpResponse);
                }
            }
        });

    }

    /**
     * Also sets baseUrl to the new origin, so later checks in get compare against the most
     * recently built service.
     */
    private void createService(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(createCallFactory())
                .build();
        service = retrofit.create(RenderService.class);
        services.put(baseUrl, service);
    }

    @Override
    public void cancel(HttpResponse httpResponse) {
        synchronized (pendingCalls) {
            // An HttpResponse with no entry is ignored; a cancelled entry is left for the
            // completion callback to remove.
            if (!pendingCalls.containsKey(httpResponse)) {
                return;
            }

            Call call = pendingCalls.get(httpResponse);
            if (call != null) {
                call.cancel();
            }
        }
    }

    @Override
    public void get(Uri uri, Map<String, Object> headers, Map<String, Object> queryParams, HttpResponse httpResponse) {

        String requestBaseUrl = uri.getScheme() + "://" + uri.getHost()
                + (uri.getPort() != -1 ? ":" + uri.getPort() : "");
        // Removing the first occurrence of the origin leaves the path and query, for example
        // "/v1/tile?x=1".
        String baseUrl = uri.toString().replaceFirst(requestBaseUrl, "");
        // A service is built only for an origin not seen before; the constructor already stored
        // the default origin.
        if (!TextUtils.equals(requestBaseUrl, this.baseUrl) && !services.containsKey(requestBaseUrl)) {
            createService(requestBaseUrl);
        }

        Call<ResponseBody> call = services.get(requestBaseUrl).get(baseUrl, headers, queryParams);
        // If no call is returned, nothing is recorded and httpResponse gets no callback.
        if (call != null) {
            synchronized (pendingCalls) {
                // A second request with the same HttpResponse replaces the earlier entry, so
                // cancel reaches only the latest call. The entry is recorded before enqueueing, so
                // an immediate cancel can find it.
                pendingCalls.put(httpResponse, call);
            }
            enqueueCall(call, httpResponse);
        }
    }

    @Override
    public void post(Uri uri, Map<String, Object> headers, Map<String, Object> queryParams, HttpResponse httpResponse) {

    }
}
