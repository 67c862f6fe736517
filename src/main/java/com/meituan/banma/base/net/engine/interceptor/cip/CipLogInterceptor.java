/*
 * Logs each request and its response for the cip network stack through NetLogger, then reports the
 * final status code to ProcessNetFrozenDetector. The request is logged before it is sent, with its
 * URL, path, M-TraceId header, a protocol label and, for POST only, the URL-decoded body. The
 * response is logged in a map step on the returned Observable, together with start and end times
 * taken around the call. Failures in the detector are swallowed, so that logging leaves the
 * response unchanged.
 */
package com.meituan.banma.base.net.engine.interceptor.cip;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.banma.base.net.engine.NetLogger;
import com.meituan.banma.base.net.engine.frozen.ProcessNetFrozenDetector;
import com.meituan.banma.base.net.util.UrlUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

import okhttp3.MediaType;

import okio.Buffer;

import rx.Observable;
import rx.functions.Func1;

public class CipLogInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(final RxInterceptor.a_2 chain) {
        final long startTime = System.currentTimeMillis();
        Request request = chain.a();
        // The label is "cip/https" when the URL starts with https in any letter case; otherwise it
        // is "cip/http".
        final String protocol = request.url().toLowerCase().startsWith("https") ? "cip/https" : "cip/http";
        final String traceId = request.headers().get("M-TraceId");
        final String url = request.url();
        final String path = UrlUtils.getPath(url);
        byte[] bytes = readRequestBytes(request);
        NetLogger.logRequest(url, path, traceId, protocol, decodeBody(bytes));
        // The POST body stream was consumed above, so the request is rebuilt with a fresh copy.
        Observable<Response> response = chain.a(bytes != null ? request.newBuilder().input(new ByteArrayInputStream(bytes)).build() : request);
        return response.map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                long endTime = System.currentTimeMillis();
                // A null response is logged with the code -599.
                int statusCode = response == null ? -599 : response.statusCode();
                NetLogger.logResponse(statusCode, traceId, protocol, url, path, CipLogInterceptor.this.readResponseText(response), startTime, endTime);
                try {
                    ProcessNetFrozenDetector.onNetStatusChanged(statusCode);
                } catch (Exception e) {
                }
                return response;
            }
        });
    }

    /**
     * Returns null for non-POST methods or when reading fails; the caller then forwards the
     * original request untouched.
     */
    private byte[] readRequestBytes(Request request) {
        try {
            if (!"POST".equalsIgnoreCase(request.method())) {
                return null;
            }
            Buffer buffer = new Buffer();
            buffer.readFrom(request.input());
            return buffer.readByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private String decodeBody(byte[] bodyBytes) {
        // Empty and unreadable bodies are logged as an empty string; Uri.decode turns percent
        // escapes such as %20 into a space.
        if (bodyBytes == null || bodyBytes.length == 0) {
            return "";
        }
        try {
            return Uri.decode(new String(bodyBytes, "UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    private String readResponseText(Response response) {
        if (response == null || response.result() == null || response.result().length == 0) {
            return "";
        }
        byte[] bytes = response.result();
        String contentTypeHeader = response.headers().get("Content-Type");
        MediaType contentType = null;
        if (!TextUtils.isEmpty(contentTypeHeader)) {
            contentType = MediaType.parse(contentTypeHeader);
        }
        // Falls back to UTF-8 when there is no Content-Type header or the header names no charset.
        Charset charset = Charset.forName("UTF-8");
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        return new String(bytes, charset);
    }
}
