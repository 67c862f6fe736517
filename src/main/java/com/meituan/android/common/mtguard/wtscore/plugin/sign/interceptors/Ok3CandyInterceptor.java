/*
 * Signs OkHttp 3 requests locally, without CandyUtils. intercept builds a text from the method,
 * the encoded path and query, an MD5 hex digest of the body and the current time in milliseconds.
 * It sets X-Sign-Time to that time and X-Sign to the Base64 HMAC-SHA256 of the text, keyed with
 * the app's package name. bodyDigest and sign return an empty string on a digest or MAC failure,
 * so such a failure does not stop the request.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;
import android.util.Base64;

import com.meituan.android.common.candy.BaseCandyInterceptor;

import java.io.IOException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp 3 interceptor that signs each request: header "X-Sign-Time" (ms) and "X-Sign"
 * = base64(HmacSHA256(key app package, METHOD + "\n" + path?query + "\n" + md5(body) + "\n" + time)).
 */
public class Ok3CandyInterceptor extends BaseCandyInterceptor implements Interceptor {
    private final String key;

    public Ok3CandyInterceptor(Context context) {
        // With no context the key is empty. sign then uses the key "-" instead, since
        // SecretKeySpec rejects an empty key.
        this.key = context == null ? "" : context.getPackageName();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String time = String.valueOf(System.currentTimeMillis());
        // Example: /api/list?page=2 gives the target "/api/list?page=2", and a URL with no query
        // gives just "/api/list". Both path and query stay percent-encoded as sent.
        String target = request.url().encodedPath()
                + (request.url().encodedQuery() == null ? "" : "?" + request.url().encodedQuery());
        // Example for a GET of /api/list?page=2 with no body at time 12345:
        // "GET\n/api/list?page=2\n\n12345". The empty line is the missing body digest.
        String text = request.method() + "\n" + target + "\n" + bodyDigest(request) + "\n" + time;
        // header replaces any X-Sign-Time or X-Sign already on the request, so a request is never
        // sent with two signatures.
        return chain.proceed(request.newBuilder()
                .header("X-Sign-Time", time)
                .header("X-Sign", sign(text))
                .build());
    }

    private static String bodyDigest(Request request) throws IOException {
        if (request.body() == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(buffer.readByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps each signed byte to 0..255, and %02x pads it to two digits. Byte
                // -1 becomes "ff" and byte 5 becomes "05", so the 16-byte MD5 always yields 32
                // lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key.isEmpty() ? "-" : key).getBytes("UTF-8"), "HmacSHA256"));
            // NO_WRAP keeps the 44-character Base64 of the 32-byte MAC on one line, with no
            // trailing newline inside the header value.
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
