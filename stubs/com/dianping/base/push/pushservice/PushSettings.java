package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the DP push service's settings (the push service cannot run here): it keeps a
 * device push token in local preferences, hands it out once started, and announces it with the
 * push service's RECEIVE_TOKEN broadcast.
 */
public class PushSettings {

    static final String PREFS = "dppush_settings";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_VENDOR = "vendor_channel";

    public static void start(Context context) {
        SharedPreferences prefs = prefs(context);
        if (TextUtils.isEmpty(prefs.getString(KEY_TOKEN, null))) {
            prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", "")).apply();
            Intent intent = new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static void registerVendorChannel(Context context, String vendor) {
        prefs(context).edit().putString(KEY_VENDOR, vendor).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
