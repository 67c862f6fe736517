/*
 * Adapts this library's requests and calls to OkHttp 3: get converts a Request with toOkRequest,
 * picks a client, and wraps the OkHttp call in OkHttp3RawCall. That wrapper's execute copies the
 * status, reason, final URL, headers and a streaming body into a RawResponse. The no-argument
 * create shares one lazily made client across every factory it returns, while the other entry
 * points use the caller's client.
 */
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okio.BufferedSink;

/**
 * Sends each request through an OkHttp 3 client.
 */
public class OkHttp3CallFactory implements RawCall.Factory {
    /**
     * Shared by all factories from create(); volatile so the double-checked setup publishes a
     * fully built client to other threads.
     */
    private static volatile OkHttpClient defaultClient;

    private final OkHttpClient client;

    protected OkHttp3CallFactory(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        this.client = client;
    }

    public static OkHttp3CallFactory create() {
        // The outer check skips the lock once the client exists; the inner one stops two threads
        // that both saw null from building two clients.
        if (defaultClient == null) {
            synchronized (OkHttp3CallFactory.class) {
                if (defaultClient == null) {
                    defaultClient = new OkHttpClient();
                }
            }
        }
        return new OkHttp3CallFactory(defaultClient);
    }

    public static OkHttp3CallFactory create(OkHttpClient client) {
        return new OkHttp3CallFactory(client);
    }

    public OkHttpClient client() {
        return client;
    }

    @Override
    public RawCall get(Request request) {
        OkHttpClient useClient = client;
        // A positive per-request timeout builds a derived client with newBuilder, leaving the base
        // one untouched; e.g. 5000 sets 5 s for connect, read and write. Zero or negative uses the
        // client as configured.
        if (request.timeout() > 0) {
            useClient = client.newBuilder()
                    .connectTimeout(request.timeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(request.timeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(request.timeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        return new OkHttp3RawCall(request, useClient.newCall(toOkRequest(request)));
    }

    static okhttp3.Request toOkRequest(Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        // addHeader appends, so a header name repeated in the request keeps every value.
        for (Header header : request.headers()) {
            builder.addHeader(header.name(), header.value());
        }
        final RequestBody body = request.body();
        okhttp3.RequestBody okBody = null;
        if (body != null) {
            // Wraps the body instead of copying it, so its bytes go straight to OkHttp's sink when
            // the request is written.
            okBody = new okhttp3.RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType() == null ? null : MediaType.parse(body.contentType());
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    body.writeTo(sink.outputStream());
                }
            };
        } else if (okhttp3.internal.http.HttpMethod.requiresRequestBody(request.method())) {
            // OkHttp's builder rejects methods such as POST or PUT with a null body, so a bodiless
            // request of such a method gets an empty body here.
            okBody = okhttp3.RequestBody.create(null, new byte[0]);
        }
        builder.method(request.method(), okBody);
        return builder.build();
    }

    /**
     * Keeps the caller's Request so request() returns that object rather than the converted OkHttp
     * request.
     */
    static final class OkHttp3RawCall implements RawCall {
        private final Request request;
        private final okhttp3.Call call;

        OkHttp3RawCall(Request request, okhttp3.Call call) {
            this.request = request;
            this.call = call;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse execute() throws IOException {
            final okhttp3.Response response = call.execute();
            final List<Header> headers = new ArrayList<>();
            // Copies by index so a repeated header name yields one Header per value, in response
            // order.
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            final okhttp3.ResponseBody okBody = response.body();
            // A view over OkHttp's body, not a copy: source streams bytes on demand and close
            // closes OkHttp's body.
            final ResponseBody body = okBody == null ? null : new ResponseBody() {
                @Override
                public String contentType() {
                    return okBody.contentType() == null ? null : okBody.contentType().toString();
                }

                @Override
                public long contentLength() {
                    return okBody.contentLength();
                }

                @Override
                public InputStream source() {
                    return okBody.byteStream();
                }

                @Override
                public void close() {
                    okBody.close();
                }
            };
            // The URL comes from the response's own request, so after redirects it is the one that
            // answered.
            return new RawResponse.Builder()
                    .url(response.request().url().toString())
                    .code(response.code())
                    .reason(response.message())
                    .headers(headers)
                    .body(body)
                    .build();
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }
}
