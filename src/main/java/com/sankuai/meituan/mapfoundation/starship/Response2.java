/*
 * Defines what interceptors can read from a response: the URL, a status code and message, headers,
 * and a body.
 */
package com.sankuai.meituan.mapfoundation.starship;

import java.io.InputStream;
import java.util.Map;

/**
 * A response as the interceptors see it.
 */
public interface Response2 {
    String url();

    int code();

    String message();

    /**
     * Each header name maps to a single string value.
     */
    Map<String, String> headers();

    ResponseBody2 body();

    interface ResponseBody2 {
        String contentType();

        /**
         * -1 when unknown.
         */
        long contentLength();

        InputStream byteStream();

        void close();
    }
}
