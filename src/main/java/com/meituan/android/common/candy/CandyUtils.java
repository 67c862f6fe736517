/*
 * Fills the two signature headers for GET, POST or any other method. All three entry points end in
 * sign(), and they differ only in the method text and the body they pass along.
 */
package com.meituan.android.common.candy;

import android.content.Context;
import android.util.Base64;

import java.net.URI;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request the way the candy interceptors do: it writes "X-Sign-Time" (ms) and "X-Sign"
 * = base64(HmacSHA256(key app package, METHOD + "\n" + path?query + "\n" + md5(body) + "\n" + time))
 * into reqHeaders and gives back the URI to send (unchanged).
 */
public class CandyUtils {

    /**
     * userAgent and contentType are not used; GET is signed with no body, so its body hash is the
     * empty string.
     */
    public static URI candyProcessorGet(Context context, URI uri, String userAgent, String contentType,
                                        Map<String, String> reqHeaders) {
        return sign(context, "GET", uri, null, reqHeaders);
    }

    public static URI candyProcessorPost(Context context, URI uri, byte[] body, String userAgent, String contentType,
                                         Map<String, String> reqHeaders, Map<String, String> originalHeaders) {
        return sign(context, "POST", uri, body, reqHeaders);
    }

    public static URI candyProcessorOther(Context context, URI uri, byte[] body, String userAgent, String contentType,
                                          Map<String, String> reqHeaders, String method,
                                          Map<String, String> originalHeaders) {
        // The method is upper-cased, so "put" and "PUT" sign alike; a null method signs as an
        // empty first line.
        return sign(context, method == null ? "" : method.toUpperCase(), uri, body, reqHeaders);
    }

    private static URI sign(Context context, String method, URI uri, byte[] body, Map<String, String> reqHeaders) {
        // With no URI, nothing is signed and reqHeaders is left as it was.
        if (uri == null) {
            return null;
        }
        // The HMAC key is the app's package name; a null context or empty name falls back to "-",
        // because SecretKeySpec rejects an empty key.
        String key = context == null ? "" : context.getPackageName();
        String time = String.valueOf(System.currentTimeMillis());
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String target = path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        String text = method + "\n" + target + "\n" + md5(body) + "\n" + time;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((key.isEmpty() ? "-" : key).getBytes("UTF-8"), "HmacSHA256"));
            reqHeaders.put("X-Sign-Time", time);
            reqHeaders.put("X-Sign", Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            // If the Mac cannot be set up, the URI is still returned and the caller sends the
            // request without a full signature.
            return uri;
        }
        return uri;
    }

    private static String md5(byte[] body) {
        if (body == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(body);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and "%02x" gives two lower-case hex digits per byte, 32
                // characters for an MD5 digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
