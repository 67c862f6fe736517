package com.dianping.networklog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Logan log library: writes each entry to the Android log, tagged with its type.
 */
public class Logan {

    private static b.a.a.d.b_2 unionIdProvider;
    private static volatile boolean beta;

    public static void init(Context context, int appId, String dir, String version, b.a.a.d.b_2 provider) {
        unionIdProvider = provider;
    }

    /**
     * Upload of the given days' logs: there is no log server here, so it is written to the Android log.
     */
    public static void s(String[] dates, String unionId) {
        Log.i("Logan-upload", java.util.Arrays.toString(dates) + " " + unionId);
    }

    /**
     * Chooses the beta (test) log server for uploads.
     */
    public static void setBeta(boolean enabled) {
        beta = enabled;
    }

    /**
     * Upload of the given days' logs of one source with an optional environment label and upload
     * listener: written to the Android log, which server it would go to included.
     */
    public static void s(String[] dates, String unionId, int source, String environment, Object listener) {
        Log.i("Logan-upload", java.util.Arrays.toString(dates) + " " + unionId + " source=" + source
                + (environment == null ? "" : " env=" + environment) + (beta ? " beta" : ""));
    }

    public static void w(String tag, int priority, String[] messages) {
        if (messages != null) {
            Log.println(priority, "Logan-" + tag, android.text.TextUtils.join(" ", messages));
        }
    }

    public static void w(String log, int type) {
        if (log != null) {
            Log.i("Logan-" + type, log);
        }
    }
}
