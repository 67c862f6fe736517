package com.meituan.android.httpdns;

import android.content.Context;

/**
 * Stand-in for the HTTP-DNS SDK's global setup (seen under its shortened name): a(appId) and
 * a(context, secretKey) keep what HttpDnsService would use to sign its queries to the DNS server,
 * a host that does not run here.
 */
public class h {
    static volatile int appId;
    static volatile String secretKey;

    public static void a(int id) {
        appId = id;
    }

    public static void a(Context context, String key) {
        secretKey = key;
    }
}
