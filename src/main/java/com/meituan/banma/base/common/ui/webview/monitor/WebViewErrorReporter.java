/*
 * Tracks WebView load failures per page and gathers details for each into a key-value map.
 * startPage records the entry URL and resets the shared error counter. reportHttpError and
 * reportSslError each count one failure and, up to the limit, fill a map with an error type (1 for
 * HTTP, 2 for SSL), the code, the failing URL split into a colon-free address and its query, and
 * whether the failure hit the entry page. The counter and entry URL are static, so one page is
 * tracked at a time and startPage should run before that page's errors.
 */
package com.meituan.banma.base.common.ui.webview.monitor;

import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;

import com.meituan.banma.base.common.log.Logger;
import com.sankuai.meituan.android.knb.h.UrlHelper;

import java.util.HashMap;
import java.util.Map;

public class WebViewErrorReporter {
    /**
     * Failures since the last startPage. With the limit of 5, calls one to five fill a map and the
     * sixth onward only log.
     */
    private static int errorCount = 0;
    private static int maxErrorCount = 5;
    public static String entryUrl = "";

    public static void startPage(String startUrl) {
        entryUrl = startUrl;
        errorCount = 0;
        HashMap<String, Object> errorInfo = new HashMap();
        putUrlInfo(errorInfo, startUrl);
    }

    public static void reportHttpError(int errorCode, String requestUrl) {
        if (++errorCount > maxErrorCount) {
            Logger
                    .info("WebViewClientMonitorReport", "单页面报错超上限, errorCode=" + errorCode + ", url=" + requestUrl);
            return;
        }

        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put("errorType", 1);
        errorInfo.put("errorCode", errorCode);
        putUrlInfo(errorInfo, requestUrl);
        putEntryInfo(errorInfo, requestUrl);
    }

    public static void reportSslError(SslError error) {
        String sslErrUrl = "";
        int sslErrorCode = 0;
        // A null error leaves code 0 and an empty URL, so both URL helpers add nothing to the map.
        if (error != null) {
            sslErrorCode = error.getPrimaryError();
            sslErrUrl = error.getUrl();
        }
        if (++errorCount > maxErrorCount) {
            Logger
                    .info("WebViewClientMonitorReport", "单页面报错超上限, sslErrorCode=" + sslErrorCode + ", url=" + sslErrUrl);
            return;
        }
        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put("errorType", 2);
        errorInfo.put("errorCode", sslErrorCode);
        putUrlInfo(errorInfo, sslErrUrl);
        putEntryInfo(errorInfo, sslErrUrl);
    }

    public static void reportPageUrl(String url) {
        Map errorInfo = new HashMap();
        putUrlInfo(errorInfo, url);
    }

    private static void putUrlInfo(final Map<String, Object> reportMap, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Any colon in the query-free URL, such as the one after the scheme, becomes an
        // underscore.
        reportMap.put("url", UrlHelper.getUrlWithoutQuery(uri).replaceAll(":", "_"));
        String urlQuery = uri.getQuery();
        reportMap.put("urlQuery", urlQuery);
    }

    private static void putEntryInfo(final Map<String, Object> reportMap, String currUrl) {
        if (!TextUtils.isEmpty(entryUrl) && !TextUtils.isEmpty(currUrl)) {
            try {
                // This is an exact string match: the same page with a different query counts as a
                // non-entry error.
                if (TextUtils.equals(entryUrl, currUrl)) {
                    reportMap.put("entryError", 1);
                } else {
                    reportMap.put("entryError", 0);
                    Uri entryUri = Uri.parse(entryUrl);
                    reportMap.put("entryUrl", UrlHelper.getUrlWithoutQuery(entryUri).replaceAll(":", "_"));
                    String entryUrlQuery = entryUri.getQuery();
                    reportMap.put("entryUrlQuery", entryUrlQuery);
                }
            } catch (Exception e) {
                Logger.error("WebViewClientMonitorReport", e);
            }
        }
    }
}
