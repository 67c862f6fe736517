/*
 * Builds a Response2 whose url, code, message and headers are read from the source on each call,
 * with only the body replaced. Without a call to body(), the source's own body is kept.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.util.Map;

/**
 * Builds a copy of a response with another body.
 */
public final class ResponseBuilder {
    private final Response2 source;
    private Response2.ResponseBody2 body;

    public ResponseBuilder(Response2 source) {
        this.source = source;
        this.body = source.body();
    }

    public ResponseBuilder body(Response2.ResponseBody2 body) {
        this.body = body;
        return this;
    }

    public Response2 build() {
        // Captures the body as it is now, so a body() call after build doesn't change a response
        // already built.
        final Response2 from = source;
        final Response2.ResponseBody2 newBody = body;
        return new Response2() {
            @Override
            public String url() {
                return from.url();
            }

            @Override
            public int code() {
                return from.code();
            }

            @Override
            public String message() {
                return from.message();
            }

            @Override
            public Map<String, String> headers() {
                return from.headers();
            }

            @Override
            public ResponseBody2 body() {
                return newBody;
            }
        };
    }
}
