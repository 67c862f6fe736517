package com.meituan.android.yoda.touch.trace;

import java.util.UUID;

/**
 * The id of the current monitoring session, made when first asked for; reset starts a new one.
 */
public class SessionHelper {
    private static String sessionId;

    public static synchronized String current() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public static synchronized void reset() {
        sessionId = null;
    }
}
