package com.sankuai.titans.base;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One cookie to write into a web view: its name and value, how long it lives and the hosts it is
 * set for (the base url's host when none are given).
 */
class CookieRecord {
    private final String name;
    private final String value;
    private final String baseUrl;
    private final Set<String> hosts = new LinkedHashSet<>();
    private long maxAge = -1;

    CookieRecord(String name, String value, String baseUrl) {
        this.name = name;
        this.value = value;
        this.baseUrl = baseUrl;
    }

    void setHosts(Set<String> hosts) {
        this.hosts.clear();
        if (hosts != null) {
            this.hosts.addAll(hosts);
        }
    }

    Set<String> getHosts() {
        if (!hosts.isEmpty()) {
            return hosts;
        }
        String host = TextUtils.isEmpty(baseUrl) ? null : Uri.parse(baseUrl).getHost();
        return TextUtils.isEmpty(host) ? Collections.<String>emptySet() : Collections.singleton(host);
    }

    void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * The cookie string for a host, e.g. "token=abc; Domain=.example.com; Path=/; Max-Age=60";
     * null for a host it is not set for.
     */
    String getCookie(String host) {
        if (TextUtils.isEmpty(name) || !getHosts().contains(host)) {
            return null;
        }
        StringBuilder cookie = new StringBuilder(name).append('=').append(value == null ? "" : value);
        cookie.append("; Domain=").append(host).append("; Path=/");
        if (maxAge >= 0) {
            cookie.append("; Max-Age=").append(maxAge);
        }
        return cookie.toString();
    }
}
