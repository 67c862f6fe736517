package com.dianping.sdk.pike;

import android.content.Context;

/**
 * Process-wide Pike setup (seen under its shortened name): a(context, appId, tokenProvider) keeps
 * the app id and the source of the user token the long connection identifies with; a()/b() tell
 * whether the beta or stage environment is chosen, d()/e() choose it.
 */
public class h {
    private static Context appContext;
    private static int appId;
    private static a_2 tokenProvider;
    private static volatile boolean beta;
    private static volatile boolean stage;

    public interface a_2 {
        String a();
    }

    public static synchronized void a(Context context, int id, a_2 provider) {
        appContext = context == null ? null : context.getApplicationContext();
        appId = id;
        tokenProvider = provider;
    }

    public static boolean a() {
        return beta;
    }

    public static boolean b() {
        return stage;
    }

    public static void d(boolean enabled) {
        beta = enabled;
        if (enabled) {
            stage = false;
        }
    }

    public static void e(boolean enabled) {
        stage = enabled;
        if (enabled) {
            beta = false;
        }
    }
}
