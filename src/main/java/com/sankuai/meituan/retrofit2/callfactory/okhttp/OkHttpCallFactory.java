package com.sankuai.meituan.retrofit2.callfactory.okhttp;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.internal.http.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;

/**
 * Sends each request through an OkHttp 2 client.
 */
public class OkHttpCallFactory implements RawCall.Factory {
    private final OkHttpClient client;

    protected OkHttpCallFactory(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        this.client = client;
    }

    public static OkHttpCallFactory create(OkHttpClient client) {
        return new OkHttpCallFactory(client);
    }

    @Override
    public RawCall get(final Request request) {
        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.url());
        for (Header header : request.headers()) {
            builder.addHeader(header.name(), header.value());
        }
        final RequestBody body = request.body();
        com.squareup.okhttp.RequestBody okBody = null;
        if (body != null) {
            okBody = new com.squareup.okhttp.RequestBody() {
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
        } else if (HttpMethod.requiresRequestBody(request.method())) {
            okBody = com.squareup.okhttp.RequestBody.create(null, new byte[0]);
        }
        builder.method(request.method(), okBody);
        final com.squareup.okhttp.Call call = client.newCall(builder.build());
        return new RawCall() {

            @Override
            public Request request() {
                return request;
            }
            @Override
            public RawResponse execute() throws IOException {
                com.squareup.okhttp.Response response = call.execute();
                List<Header> headers = new ArrayList<>();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                }
                final com.squareup.okhttp.ResponseBody okBody = response.body();
                ResponseBody responseBody = okBody == null ? null : new ResponseBody() {
                    @Override
                    public String contentType() {
                        return okBody.contentType() == null ? null : okBody.contentType().toString();
                    }

                    @Override
                    public long contentLength() {
                        try {
                            return okBody.contentLength();
                        } catch (IOException e) {
                            return -1;
                        }
                    }

                    @Override
                    public InputStream source() {
                        try {
                            return okBody.byteStream();
                        } catch (IOException e) {
                            return null;
                        }
                    }

                    @Override
                    public void close() {
                        try {
                            okBody.close();
                        } catch (IOException ignored) {
                        }
                    }
                };
                return new RawResponse.Builder()
                        .url(response.request().urlString())
                        .code(response.code())
                        .reason(response.message())
                        .headers(headers)
                        .body(responseBody)
                        .build();
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }
}
