/*
 * Writes cookies into a TitansWebView's cookie manager. setCookies walks the names a
 * CookieProvider offers and builds a CookieRecord for each non-empty name, holding its value, its
 * host set and the base URL. It hands each record to setCookie, which writes the record's cookie
 * string for each host through the view's CookieBridge. Errors do not propagate: a failure to get
 * the bridge is logged, and failed host writes and false results are reported through
 * StatisticsController.
 */
package com.sankuai.titans.base;

import android.text.TextUtils;
import android.util.Log;

import com.sankuai.titans.protocol.services.CookieProvider;
import com.sankuai.titans.protocol.webenv.CookieBridge;
import com.sankuai.titans.protocol.webview.TitansWebView;
import com.sankuai.titans.statistics.report.StatisticsController;
import com.sankuai.titans.statistics.report.model.StatisticsEvent;

import java.util.Set;

class CookieHelper {

    /**
     * Returns false when the record is null, when the bridge cannot be obtained or when the record
     * has no hosts; a null view makes getCookieManager throw, which is caught and logged, so that
     * case also ends in false.
     */
    static boolean setCookie(final TitansWebView titansWebView, final CookieRecord cookieRecord) {
        if (cookieRecord == null) {
            return false;
        }
        CookieBridge cookieBridge = null;
        try {
            cookieBridge = titansWebView.getCookieManager();
        } catch (Throwable e) {
            TitansContext.getInstance().getLogger().logException("CookieUtils", "setCookie", e);
        }
        if (cookieBridge == null) {
            return false;
        }
        //将Cookie写入WebView中
        Set<String> hosts = cookieRecord.getHosts();
        if (hosts == null || hosts.size() == 0) {
            //不需要写入任何host
            return false;
        }
        for (String host : hosts) {
            String cookie = cookieRecord.getCookie(host);
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }
            try {
                cookieBridge.setCookie(host, cookie);
            } catch (Throwable e) {
                // A failed host write is reported with the host, the cookie string and the stack
                // trace, and the loop goes on to the next host.
                StatisticsEvent se = StatisticsEvent.create("21.0.1",
                        "[host:" + host + ",result:" + cookie + ",catch exception:" + Log.getStackTraceString(e) + "]");
                StatisticsController.getInstance().report(se);
            }
        }
        // True only means that writing was attempted, since hosts skipped for an empty cookie or
        // for a failed write still give true.
        return true;
    }


    static void setCookies(final TitansWebView titansWebView, final CookieProvider cookieProvider, final String baseUrl) {
        if (cookieProvider == null) {
            return;
        }
        Set<String> names = cookieProvider.getCookieNames();
        if (names == null) {
            return;
        }
        for (String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            String value = cookieProvider.getCookieValue(name);
            // An empty value skips the name, so a provider must return the marker below to set a
            // cookie to the empty string.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // marker value that stands for an intentionally empty cookie
            if ("TITANS_COOKIE_EMPTY_VALUE".equals(value)) {
                value = "";
            }

            Set<String> hosts = cookieProvider.getCookieHosts(name);
            if (hosts == null || hosts.size() == 0) {
                continue;
            }
            //合成Cookie对象
            CookieRecord cookieRecord = new CookieRecord(name, value, baseUrl);
            cookieRecord.setHosts(hosts);
            cookieRecord.setMaxAge(13848280);

            //将Cookie写入WebView中
            if (!setCookie(titansWebView, cookieRecord)) {
                StatisticsEvent se = StatisticsEvent.create("21.0.1",
                        "setCookie return false");
                StatisticsController.getInstance().report(se);
            }
        }
    }
}
