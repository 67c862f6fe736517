/*
 * Keeps the app's WebView cookies in step with its sign-in state on the service domains (the two
 * forms of the host in peisongDomains), using CookieManager and, below Lollipop,
 * CookieSyncManager. setSsoCookies writes a one-month cookie to each listed domain, and
 * getCookieValue reads one back from a single domain, which is how syncUuidCookie compares and
 * rewrites the device cookie. checkRenewLimit picks between clearAllCookies, which also drops the
 * cached SSO id and MSI sessions, and clearDomainCookies for each service domain. updateBanmaSsoid
 * only edits a cookie header string and touches no store. Writes are flushed or synced before
 * reads, so values just written are visible.
 */
package com.meituan.banma.starfire.utility;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.meituan.banma.databoard.DataBoard;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.jshandler.h5.SaveUserInfoHandler;
import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.library.monitor.EventReporter;
import com.meituan.banma.starfire.msi.session.MsiSessionCleaner;
import com.meituan.banma.starfire.sso.SsoSessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class CookieUtils {

    private static final List<String> allDomains = Arrays.asList(
            ".dev.internal.example",
            ".test.internal.example",
            ".st.internal.example",
            ".portal.service.example",
            "portal.service.example"
    );

    private static final List<String> devDomains = Collections.singletonList(".dev.internal.example");

    private static final List<String> testDomains = Collections.singletonList(".test.internal.example");

    private static final List<String> stDomains = Collections.singletonList(".st.internal.example");

    /**
     * Holds the host both with and without a leading dot; setSsoCookies and clearDomainCookies go
     * over both. Arrays.asList makes the list fixed-size, so callers of getPeisongDomains cannot
     * add or remove entries.
     */
    private static final List<String> peisongDomains = Arrays.asList(
            ".portal.service.example",
            "portal.service.example"
    );


    public static List<String> getPeisongDomains() {
        return peisongDomains;
    }

    /**
     * 本地 bmm-uuid cookie 与设备标识不一致时重新写入
     */
    public static void syncUuidCookie() {
        // Reads only the first domain but rewrites both below, so a mismatch on the dotted host
        // refreshes the cookie everywhere; the "" default always differs from a non-empty
        // identifier.
        String localUUID = CookieUtils.getCookieValue(CookieUtils.getPeisongDomains()
                .get(0), "bmm-uuid", "");
        if (!TextUtils.equals(localUUID, AppInfo.getDeviceIdentifier())) {
            setSsoCookies(CookieUtils.getPeisongDomains(), "bmm-uuid", AppInfo.getDeviceIdentifier());
        }
    }

    /**
     * 续期次数超过阈值时清除所有cookie并上报，否则只清除配送域名下的cookie
     */
    public static void checkRenewLimit() {
        // A threshold of 0 or less turns the limit off, and then only the service-domain cookies
        // are cleared. With the default 6, a count of 7 clears everything and reports, while 6
        // takes the else branch.
        int times = DataBoard.getInstance().getInt("key_remove_cookie_threshold_config", 6);
        int renewSuccessCount = SsoSessionManager.instance.getRenewSuccessCount();
        if (times > 0 && renewSuccessCount > times) {
            // The stored success counter is reset before clearing, so the next renewal starts
            // counting from zero.
            DataBoard.getInstance().putQuietly("key_sso_renew_success_count", 0);
            Logger.log("banma_tag", "续期超过限制次数，兜底处理。清除本地所有cookies");
            clearAllCookies();
            Map<String, Object> eventReport = new HashMap<>();
            eventReport.put("renewSuccessCountToday", renewSuccessCount);
            eventReport.put("bmUserId", String.valueOf(SaveUserInfoHandler.getUserId()));
            eventReport.put("pushToken", PrefsStore.getPushToken());
            EventReporter.report("ssoStarfireRenewalFrequent", eventReport);
        } else {
            for (String domain : peisongDomains) {
                CookieUtils.clearDomainCookies(domain);
            }
        }
    }

    public static void clearAllCookies() {
        Logger.log("banma_tag", "清除本地所有cookies");
        // The cached SSO id is dropped first so later requests do not send an id whose cookie is
        // gone.
        SsoSessionManager.instance.clearCachedSsoId();
        final CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
        }
        MsiSessionCleaner.clear();
    }


    /**
     * Package-private. Overwrites every cookie name found on the domain with the value -1 rather
     * than deleting it; names come from parseCookieNames.
     */
    static void clearDomainCookies(String domain) {
        MainApplication ctx = MainApplication.getInstance();
        // Syncs before reading even when the domain is empty, because the empty check comes after.
        CookieSyncManager.createInstance(ctx).sync();
        CookieManager c = CookieManager.getInstance();
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        String cs = c.getCookie(domain);
        List<String> keys = parseCookieNames(cs);
        if (keys == null || keys.isEmpty()) {
            return;
        }
        for (int i = 0, size = keys.size(); i < size; i++) {
            String k = keys.get(i);
            c.setCookie(domain, k + "=" + -1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            c.flush();
        } else {
            CookieSyncManager.createInstance(ctx).sync();
        }
    }

    /**
     * Returns names in header order, or null when the header is empty or has no name=value pair.
     * Example: "a=1; b=2; c" gives [a, b], since "c" has no '='.
     */
    private static List<String> parseCookieNames(String cs) {
        if (TextUtils.isEmpty(cs)) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        String[] values = cs.split(";");
        for (int i = 0, size = values.length; i < size; i++) {
            values[i] = values[i].trim();
        }
        for (int i = 0, size = values.length; i < size; i++) {
            String v = values[i];
            if (TextUtils.isEmpty(v) || !v.contains("=")) {
                continue;
            }
            names.add(v.split("=")[0]);
        }
        // null instead of an empty list, so callers test for both.
        return names.isEmpty() ? null : names;
    }

    public static void flushCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Does nothing unless key, value and a non-empty domain list are all given. Each domain gets
     * its own cookie whose domain attribute equals that entry, e.g.
     * "bmm-uuid=X;path=/;expires=...;domain=.portal.service.example".
     */
    public static void setSsoCookies(List<String> domains, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || domains == null || domains.isEmpty()) {
            return;
        }
        // The expiry is one month after the current time, formatted as an HTTP date in UTC.
        // Locale.US keeps the day and month names in English.
        DateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        // Calendar.add keeps the day of month where it can and clamps it to the last day of a
        // shorter month.
        calendar.add(Calendar.MONTH, 1);
        String expiration = gmtFormat.format(calendar.getTime());
        // CookieSyncManager需要先初始化一下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(MainApplication.getInstance());
        }
        for (String domain : domains) {
            String cookieStr = key + "=" + value + ";path=/;expires=" + expiration + ";domain=" + domain;
            Logger.log("banma_tag", "cookie信息:" + cookieStr);
            CookieManager.getInstance().setCookie(domain, cookieStr);
        }
        // Persists all written cookies once, after the loop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * An empty domain returns "" rather than defaultValue; an empty name returns the whole cookie
     * header.
     */
    public static String getCookieValue(String domain, String name, String defaultValue) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        try {
            // Flushes first so cookies set by setSsoCookies just before are seen by getCookie.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(MainApplication.getInstance()).sync();
            } else {
                CookieManager.getInstance().flush();
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String rtnValue = defaultValue;
            String cookies = cookieManager.getCookie(domain);
            if (TextUtils.isEmpty(cookies)) {
                Logger.log("banma_tag", "no cookie for " + name + " on " + domain);
                return rtnValue;
            }
            if (TextUtils.isEmpty(name)) {
                return cookies;
            }

            String[] arrays = Pattern.compile(";").split(cookies);
            if (arrays.length <= 0) {
                return rtnValue;
            }
            for (int i = 0; i < arrays.length; i++) {
                // indexOf is only a quick filter; the trimmed text before the first '=' must equal
                // name exactly, so "bmm-uuid2" does not match "bmm-uuid". The value is the text
                // between the first and second '=', untrimmed.
                if (arrays[i].indexOf(name) >= 0) {
                    String[] tmpArrays = Pattern.compile("=").split(arrays[i]);
                    if (!TextUtils.isEmpty(tmpArrays[0]) && name.equals(tmpArrays[0].trim())) {
                        rtnValue = tmpArrays[1];
                        break;
                    }
                }
            }
            return rtnValue;
        } catch (Exception e) {

            // An exception, such as a matched cookie with an empty value leaving no index 1, lands
            // here and yields defaultValue.
            Logger.log("banma_tag", "no cookie for " + name + " on " + domain);
        }
        return defaultValue;
    }

    /**
     * Replaces the value of every banma_ssoid pair or appends one, keeping other pairs in order
     * and joined with "; ". Example: "a=1; banma_ssoid=old" with "new" gives "a=1;
     * banma_ssoid=new". An empty ssoid returns the input unchanged.
     */
    public static String updateBanmaSsoid(String cookie, String ssoid) {
        if (TextUtils.isEmpty(ssoid)) {
            return cookie;
        }
        if (TextUtils.isEmpty(cookie)) {
            return "banma_ssoid=" + ssoid;
        }
        try {
            String[] array = cookie.split(";");
            boolean hasSsoid = false;
            StringBuilder result = new StringBuilder();
            for (String s : array) {
                String tmp = s.trim();
                if (tmp.startsWith("banma_ssoid=")) {
                    hasSsoid = true;
                    result.append("banma_ssoid=").append(ssoid).append("; ");
                } else {
                    result.append(tmp).append("; ");
                }
            }
            if (!hasSsoid) {
                result.append("banma_ssoid=").append(ssoid).append("; ");
            }
            // Removes the "; " after the last pair.
            if (result.length() > 2) {
                result.setLength(result.length() - 2);
            }
            return result.toString();
        } catch (Exception e) {
            Map<String, Object> eventReport = new HashMap<>();
            eventReport.put("bmUserId", String.valueOf(SaveUserInfoHandler.getUserId()));
            eventReport.put("pushToken", PrefsStore.getPushToken());
            EventReporter.report("banmaSsoIdUpdateError", eventReport);
            Logger.log("sso_tag", "updateBanmaSsoid error:" + e);
            return cookie;
        }
    }

}
