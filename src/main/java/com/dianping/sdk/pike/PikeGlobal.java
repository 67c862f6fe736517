package com.dianping.sdk.pike;

import android.content.Context;

/**
 * Process-wide Pike setup: init(context, appId, tokenProvider) keeps the app id and the source of
 * the user token the long connection identifies with; isBeta()/isStage() tell whether the beta or
 * stage environment is chosen, setBeta()/setStage() choose it.
 */
public class PikeGlobal {
    private static Context appContext;
    private static int appId;
    private static TokenProvider tokenProvider;
    private static volatile boolean beta;
    private static volatile boolean stage;

    public interface TokenProvider {
        String getToken();
    }

    public static synchronized void init(Context context, int id, TokenProvider provider) {
        appContext = context == null ? null : context.getApplicationContext();
        appId = id;
        tokenProvider = provider;
    }

    public static boolean isBeta() {
        return beta;
    }

    public static boolean isStage() {
        return stage;
    }

    public static void setBeta(boolean enabled) {
        beta = enabled;
        if (enabled) {
            stage = false;
        }
    }

    public static void setStage(boolean enabled) {
        stage = enabled;
        if (enabled) {
            beta = false;
        }
    }
}
