/*
 * Logs every okhttp request and response through NetLogger and passes the final HTTP code to
 * ProcessNetFrozenDetector. The request is logged before it is sent, with its URL, encoded path,
 * M-TraceId header, scheme and, for POST only, a text form of the body. After the call, the whole
 * response body is read into memory and logged as text with start and end times. The bytes are
 * then put back into a new response so that code further down can still read it.
 */
package com.meituan.banma.base.net.engine.interceptor.okhttp;

import android.net.Uri;

import com.meituan.banma.base.net.engine.NetLogger;
import com.meituan.banma.base.net.engine.frozen.ProcessNetFrozenDetector;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        Request request = chain.request();
        String traceId = request.header("M-TraceId");
        String protocol = request.url().scheme();
        String url = request.url().toString();
        String path = request.url().encodedPath();
        NetLogger.logRequest(url, path, traceId, protocol, readRequestText(request));
        Response response = chain.proceed(request);
        long endTime = System.currentTimeMillis();
        byte[] bodyBytes = readResponseBytes(response);
        // A body that exists but cannot be read fails the call with an IOException instead of
        // returning a response whose body was already consumed.
        if (bodyBytes == null && response.body() != null) {
            throw new IOException("Failed to read response body");
        }
        NetLogger.logResponse(response.code(), traceId, protocol, url, path, decodeBody(bodyBytes, response.body()), startTime, endTime);
        // Errors from the detector are ignored, so they leave the response unchanged.
        try {
            ProcessNetFrozenDetector.onNetStatusChanged(response.code());
        } catch (Exception e) {
        }
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), bodyBytes)).build();
    }

    private String readRequestText(Request request) {
        if ("POST".equalsIgnoreCase(request.method())) {
            try {
                RequestBody requestBody = request.body();
                // A missing or empty body, and any failure while copying it, is logged as an empty
                // string.
                if (requestBody == null || requestBody.contentLength() == 0) {
                    return "";
                }
                Buffer buffer = new Buffer();
                // Multipart bodies are not copied; the log shows only a line such as
                // "multipart/form-data, length 2048".
                if (requestBody.contentType() == null || !requestBody.contentType().type().equals("multipart")) {
                    requestBody.writeTo(buffer);
                } else {
                    buffer.writeUtf8("multipart/form-data, length " + requestBody.contentLength());
                }
                return Uri.decode(buffer.readUtf8());
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    private byte[] readResponseBytes(Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        try {
            return responseBody.bytes();
        } catch (Exception e) {
            // A read failure yields null, and the caller reports it as an error.
            return null;
        }
    }

    private String decodeBody(byte[] bodyBytes, ResponseBody responseBody) {
        if (bodyBytes == null || bodyBytes.length == 0 || responseBody == null) {
            return "";
        }
        MediaType mediaType = responseBody.contentType();
        // The charset comes from the Content-Type charset parameter, or UTF-8 when there is none.
        Charset charset = Charset.forName("UTF-8");
        if (mediaType != null) {
            charset = mediaType.charset(charset);
        }
        return new String(bodyBytes, charset);
    }
}
