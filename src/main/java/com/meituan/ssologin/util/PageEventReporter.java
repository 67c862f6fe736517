/*
 * Builds analytics parameter maps and hands them to EventTracker. reportEvent merges the common
 * parameters (SDK version, device id, host app id, channel) with the caller's own, and adds cid
 * when one is given. Page show and hide events skip the common parameters and carry only the
 * channel passed in, under an event id made from cid and a suffix. src reaches the tracker only
 * when it is a Context, otherwise null goes instead.
 */
package com.meituan.ssologin.util;

import android.content.Context;

import com.meituan.ssologin.util.login.LoginLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics of the login pages: clicks, events and page show/hide, each with the common
 * parameters and the login channel in use.
 */
public class PageEventReporter {

    public static Map<String, Object> newParams() {
        return new HashMap<>();
    }

    /**
     * The channel is read from LoginLauncher on each call, so it follows whichever login is
     * running then.
     */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> params = EventTracker.createCommonParams();
        params.put("channel", getCurrentChannel());
        return params;
    }

    /**
     * "dx" when the login runs for the Daxiang client, else "sso".
     */
    public static String getCurrentChannel() {
        return LoginLauncher.isDxClientLogin() ? "dx" : "sso";
    }

    public static void report(Object src, String bid, Map params) {
        reportEvent(src, bid, null, params);
    }

    public static void reportClick(Object src, String bid, String cid, Map params) {
        reportEvent(src, bid, cid, params);
    }

    public static void reportEvent(Object src, String bid, String cid, Map params) {
        Map<String, Object> all = getCommonParams();
        if (params != null) {
            // Caller parameters go in after the common ones, so a caller key such as "channel"
            // replaces the computed value.
            all.putAll(params);
        }
        if (cid != null) {
            all.put("cid", cid);
        }
        EventTracker.trackEvent(src instanceof Context ? (Context) src : null, bid, all);
    }

    public static void reportPageShow(Object src, String cid, String channel) {
        Map<String, Object> params = newParams();
        params.put("channel", channel);
        // The event id is cid plus "_show", e.g. "login" gives "login_show".
        EventTracker.trackEvent(src instanceof Context ? (Context) src : null, cid + "_show", params);
    }

    public static void reportPageHide(Object src, String cid, String channel) {
        Map<String, Object> params = newParams();
        params.put("channel", channel);
        EventTracker.trackEvent(src instanceof Context ? (Context) src : null, cid + "_hide", params);
    }
}
