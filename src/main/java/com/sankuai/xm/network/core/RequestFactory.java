/*
 * Sends one blocking HTTP request over HttpURLConnection and packs its outcome into a Result: the
 * four public methods differ only in method, body and content type, and all go through request.
 * The caller's thread waits for the whole exchange; an IOException at any step leaves status -1,
 * and the duration is measured either way.
 */
package com.sankuai.xm.network.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Runs one HTTP request of the IM SDK (GET, form POST, JSON POST, JSON GET) and gives back its
 * status, headers, body, redirect and duration. A request that cannot be made has status -1.
 */
public class RequestFactory {

    public static class Result {
        /**
         * Kept when no response code is read, e.g. for a malformed url.
         */
        private int statusCode = -1;
        private String content;
        private String redirectUrl;
        private long duration;
        private Map<String, List<String>> headers;

        public int getStatusCode() {
            return statusCode;
        }

        public String getContent() {
            return content;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public long getDuration() {
            return duration;
        }

        public Map<String, List<String>> getHeaders() {
            return headers;
        }
    }

    public static Result get(String url, Map<String, String> headers, int readTimeout, int connectTimeout) {
        return request("GET", url, null, null, headers, readTimeout, connectTimeout);
    }

    /**
     * No body, so application/json goes into Accept rather than Content-Type.
     */
    public static Result getJson(String url, Map<String, String> headers, int readTimeout, int connectTimeout) {
        return request("GET", url, null, "application/json", headers, readTimeout, connectTimeout);
    }

    public static Result post(String url, String body, Map<String, String> headers, int readTimeout, int connectTimeout) {
        return request("POST", url, body, "application/x-www-form-urlencoded", headers, readTimeout, connectTimeout);
    }

    public static Result postJson(String url, String body, Map<String, String> headers, int readTimeout, int connectTimeout) {
        return request("POST", url, body, "application/json", headers, readTimeout, connectTimeout);
    }

    private static Result request(String method, String url, String body, String contentType,
                                  Map<String, String> headers, int readTimeout, int connectTimeout) {
        Result result = new Result();
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Redirects are not followed: a 3xx status comes back with its Location header in
            // redirectUrl.
            connection.setInstanceFollowRedirects(false);
            // Zero or less keeps the connection's own default timeout.
            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            }
            if (connectTimeout > 0) {
                connection.setConnectTimeout(connectTimeout);
            }
            if (contentType != null) {
                connection.setRequestProperty(body == null ? "Accept" : "Content-Type", contentType + "; charset=utf-8");
            }
            // Set after the content type, so a caller's own Content-Type or Accept header replaces
            // it.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // The body is written as UTF-8 and the stream closed before the response is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            result.statusCode = connection.getResponseCode();
            result.headers = connection.getHeaderFields();
            result.redirectUrl = connection.getHeaderField("Location");
            // For 400 and above the body comes from the error stream, which may be null; content
            // then stays null.
            InputStream in = result.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    // Reads to the end of the stream in 4096-byte chunks, holding the whole body
                    // in memory.
                    while ((n = stream.read(chunk)) > 0) {
                        buffer.write(chunk, 0, n);
                    }
                    // Decoded as UTF-8 whatever charset the server names.
                    result.content = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            // Also reached after the status was read, e.g. when reading the body fails: the status
            // is reset to -1 while headers already read stay.
            result.statusCode = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Milliseconds from before the connection opened to the end, set on success and on
            // failure.
            result.duration = System.currentTimeMillis() - start;
        }
        return result;
    }
}
