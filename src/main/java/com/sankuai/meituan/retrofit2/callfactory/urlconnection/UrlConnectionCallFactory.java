/*
 * Sends requests over HttpURLConnection: get returns a call that opens nothing until execute,
 * which sets timeouts, method, headers and body, then collects status, headers and a body stream
 * into a RawResponse. The open connection is kept in a volatile field so cancel from another
 * thread can disconnect it, and closing the response body disconnects it too.
 */
package com.sankuai.meituan.retrofit2.callfactory.urlconnection;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends each request through java.net.HttpURLConnection.
 */
public class UrlConnectionCallFactory implements RawCall.Factory {
    /**
     * Connect and read timeout in milliseconds when the request sets none.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    public static UrlConnectionCallFactory create() {
        return new UrlConnectionCallFactory();
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            private volatile HttpURLConnection connection;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
                // Published before any network work so a concurrent cancel can reach it; a cancel
                // before this line finds null and does nothing.
                connection = conn;
                // e.g. timeout 0 gives 15000 ms and 3000 gives 3000 ms; this class has no write
                // timeout to set.
                int timeout = request.timeout() > 0 ? request.timeout() : DEFAULT_TIMEOUT;
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod(request.method());
                for (Header header : request.headers()) {
                    conn.addRequestProperty(header.name(), header.value());
                }
                if (request.body() != null) {
                    // Output is enabled only for a non-null body; Content-Type is set, replacing
                    // any such header added above.
                    conn.setDoOutput(true);
                    if (request.body().contentType() != null) {
                        conn.setRequestProperty("Content-Type", request.body().contentType());
                    }
                    // Closes the output stream after writeTo, even when writeTo throws.
                    try (OutputStream out = conn.getOutputStream()) {
                        request.body().writeTo(out);
                    }
                }
                final int code = conn.getResponseCode();
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                    // The status line is reported under a null key; skipping it keeps only named
                    // headers.
                    if (entry.getKey() == null) {
                        continue;
                    }
                    for (String value : entry.getValue()) {
                        headers.add(new Header(entry.getKey(), value));
                    }
                }
                // getInputStream throws for status 400 and above, so those read getErrorStream,
                // which can be null when no body was sent.
                final InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                final String contentType = conn.getContentType();
                // -1 when the server gave no length.
                final long length = conn.getContentLength();
                final HttpURLConnection finalConn = conn;
                ResponseBody body = new ResponseBody() {
                    @Override
                    public String contentType() {
                        return contentType;
                    }

                    @Override
                    public long contentLength() {
                        return length;
                    }

                    @Override
                    public InputStream source() {
                        return stream;
                    }

                    @Override
                    public void close() {
                        // Closes by disconnecting the whole connection, not only the stream.
                        finalConn.disconnect();
                    }
                };
                // Reports the requested URL even if the connection followed a redirect.
                return new RawResponse.Builder()
                        .url(request.url())
                        .code(code)
                        .reason(conn.getResponseMessage())
                        .headers(headers)
                        .body(body)
                        .build();
            }

            @Override
            public void cancel() {
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        };
    }
}
