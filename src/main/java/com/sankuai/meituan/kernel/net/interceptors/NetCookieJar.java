/*
 * Lets OkHttp save and load cookies through a CookieStore: cookies from a response are filed under
 * the response URL's host, and each request gets the unexpired cookies that match its URL.
 */
package com.sankuai.meituan.kernel.net.interceptors;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookie jar over a CookieStore.
 */
public class NetCookieJar implements CookieJar {
    private final CookieStore store;

    public NetCookieJar(CookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.get(url);
    }
}
