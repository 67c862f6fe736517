package com.meituan.banma.nativecore;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * Network settings of the native core: the app's Listener is asked for the base url and the
 * headers each time a request is built.
 */
public class NcNet {
    private static Context context;
    private static Listener listener;

    public interface Listener {
        String getBaseUrl();

        Map<String, String> getHeaders(String type);
    }

    public static void init(Context ctx, Listener netListener) {
        context = ctx;
        listener = netListener;
    }

    public static String getBaseUrl() {
        return listener == null ? null : listener.getBaseUrl();
    }

    public static Map<String, String> getHeaders(String type) {
        if (listener == null) {
            return Collections.emptyMap();
        }
        Map<String, String> headers = listener.getHeaders(type);
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
