/*
 * Supplies the connection settings for security reports: a fixed 10-second timeout, a MIME type
 * for each content kind, and the scheme, host, port and path of the report URL taken from a system
 * property, else from a built-in default.
 */
package com.meituan.android.common.utils.mtguard;

import com.meituan.android.common.utils.mtguard.network.MTGContentType;

import java.net.URI;

/**
 * Settings of the security reports: the report server is the URL of the system property
 * "mtguard.report.url".
 */
public class MTGConfigs {
    private static final int TIME_OUT_SECONDS = 10;

    /**
     * Parsed again on each call, so a changed property takes effect at the next getter.
     */
    private static URI reportUrl() {
        return URI.create(System.getProperty("mtguard.report.url", "http://127.0.0.1:8480/"));
    }

    public static int getTimeOut() {
        return TIME_OUT_SECONDS;
    }

    public static String getContentType(MTGContentType type) {
        return type == MTGContentType.application_json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
    }

    public static String getScheme() {
        return reportUrl().getScheme();
    }

    public static String getHost() {
        return reportUrl().getHost();
    }

    /**
     * The URL's port, else the scheme's default.
     */
    public static int getPort() {
        URI url = reportUrl();
        if (url.getPort() != -1) {
            return url.getPort();
        }
        // Without an explicit port, https gives 443 and any other scheme gives 80.
        return "https".equals(url.getScheme()) ? 443 : 80;
    }

    public static String getPath() {
        String path = reportUrl().getRawPath();
        return path == null || path.isEmpty() ? "/" : path;
    }
}
