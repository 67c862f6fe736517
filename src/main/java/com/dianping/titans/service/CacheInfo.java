/*
 * Records one cached response and is filled in step by step through its Builder. Only the @Expose
 * fields reach the JSON that toString() produces through JsonUtils. The header map is final, so
 * the builder merges headers into it instead of replacing it.
 */
package com.dianping.titans.service;

import com.google.gson.annotations.Expose;
import com.sankuai.meituan.android.knb.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One cached response of an offline bundle: its url (without query when noQuery), scope, group,
 * headers, stamp and content hash.
 */
final class CacheInfo {

    @Expose
    String url;

    @Expose
    boolean noQuery;

    @Expose
    String scope;

    @Expose
    String group;

    @Expose
    final Map<String, String> headers = new HashMap<>();

    @Expose
    long stamp;

    @Expose
    String hash;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    static final class Builder {
        private final CacheInfo info = new CacheInfo();

        Builder setUrl(String url, boolean noQuery) {
            info.noQuery = noQuery;
            // With noQuery set, the url passes through UrlUtils.stripQuery before it is stored,
            // and the flag itself is kept alongside it.
            info.url = noQuery ? UrlUtils.stripQuery(url) : url;
            return this;
        }

        Builder setScope(String scope) {
            info.scope = scope;
            return this;
        }

        Builder setGroup(String group) {
            info.group = group;
            return this;
        }

        Builder setHeaders(Map<String, String> headers) {
            // A null map adds nothing; repeated calls merge, and for a repeated key the later
            // value wins.
            if (headers != null) {
                info.headers.putAll(headers);
            }
            return this;
        }

        Builder setStamp(long stamp) {
            info.stamp = stamp;
            return this;
        }

        Builder setHash(String hash) {
            info.hash = hash;
            return this;
        }

        CacheInfo build() {
            // Every call returns the same instance, so setters used after build() still change the
            // record that was already built.
            return info;
        }
    }
}
