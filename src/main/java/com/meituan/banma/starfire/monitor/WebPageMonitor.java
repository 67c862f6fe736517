/*
 * Static helpers for reporting web container loading. A page start goes to EventReporter with its
 * pageType. Load errors and SSL errors go to MonitorUtil.reportFailure, keyed by an error code
 * string, with the page URL as an extra.
 */
package com.meituan.banma.starfire.monitor;

import android.net.http.SslError;

import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.library.monitor.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页容器的加载监控：页面开始加载时打点，加载出错和证书错误按错误码上报，pageType 区分页面。
 */
public class WebPageMonitor {

    public static void reportPageStart(int pageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageType", pageType);
        EventReporter.report("webPageStart", params);
    }

    public static void reportPageError(int errorCode, String failingUrl, int pageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", failingUrl);
        MonitorUtil.reportFailure(String.valueOf(errorCode), pageType, params);
    }

    public static void reportSslError(SslError error, int pageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", error == null ? null : error.getUrl());
        // The key is "ssl_" followed by the primary error, so primary error 3 gives "ssl_3". A
        // null error gives "ssl_-1" and a null url.
        MonitorUtil.reportFailure("ssl_" + (error == null ? -1 : error.getPrimaryError()), pageType, params);
    }
}
