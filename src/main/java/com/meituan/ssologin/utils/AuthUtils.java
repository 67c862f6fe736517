/*
 * Produces the headers that sign an SSO API request. getDate gives the current GMT time as text,
 * and that same string must go both into the Date header and into getAuthorization, so the signed
 * text matches the header sent. The HMAC key is the client id from the environment configuration.
 */
package com.meituan.ssologin.utils;

import android.util.Base64;

import com.meituan.ssologin.EnvConfigProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing for the SSO API: the Date header and an Authorization header
 * "MWS clientId:base64(HmacSHA1(key clientId, METHOD + ' ' + path + '\n' + date))".
 */
public class AuthUtils {

    public static String getDate() {
        // Locale.US keeps day and month names in English whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String getAuthorization(String method, String path, String date) {
        String clientId = EnvConfigProvider.getConfig().getClientId();
        return "MWS " + clientId + ":" + sign(clientId, method + " " + path + "\n" + date);
    }

    public static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure gives an empty signature instead of an exception.
            return "";
        }
    }
}
