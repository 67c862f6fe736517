/*
 * Holds cookies in memory in one list per host they were saved from: add replaces a cookie with
 * the same name and path, and get collects the matching ones while purging expired ones. Both
 * methods lock the store, so the map and its lists are only touched under that lock.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in memory by host; expired ones are dropped when read.
 */
public class CookieStore {
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public synchronized void add(HttpUrl url, List<Cookie> list) {
        List<Cookie> stored = cookies.get(url.host());
        if (stored == null) {
            stored = new ArrayList<>();
            cookies.put(url.host(), stored);
        }
        // Before each incoming cookie is added, any stored cookie with the same name and path is
        // removed; when one list holds two such cookies, only the later one stays.
        for (Cookie cookie : list) {
            Iterator<Cookie> iterator = stored.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            stored.add(cookie);
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Every host's list is scanned, not only the request host's, because Cookie.matches
        // decides by the cookie's own domain and path: a cookie saved from one host for a parent
        // domain can match a sibling host.
        for (List<Cookie> stored : cookies.values()) {
            Iterator<Cookie> iterator = stored.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                // Expired cookies leave the store only here, when a read passes over them.
                if (cookie.expiresAt() < now) {
                    iterator.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
