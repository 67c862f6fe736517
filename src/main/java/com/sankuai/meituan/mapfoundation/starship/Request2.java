package com.sankuai.meituan.mapfoundation.starship;

import java.util.Map;

/**
 * An outgoing request. Its headers are a live map: an interceptor may change them in place.
 */
public final class Request2 {
    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final RequestBody2 body;

    public Request2(String method, String url, Map<String, String> headers, RequestBody2 body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public String method() {
        return method;
    }

    public String url() {
        return url;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public RequestBody2 body() {
        return body;
    }

    public interface RequestBody2 {
        String contentType();

        /**
         * -1 when unknown.
         */
        long contentLength();

        byte[] bytes();
    }
}
