/*
 * A rule that decides whether a requested url is served from the offline cache and, when a hash is
 * set, whether a cached entry is still current. Rules come either from JSON or from
 * ServiceConfigBuilder. match first compares the request's file path with file, then falls back to
 * a regex search with the url pattern, and isValid checks the cached hash.
 */
package com.dianping.titans.service;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.android.knb.KnbEnvironment;
import com.sankuai.meituan.android.knb.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@Keep
public final class ServiceConfig {

    @Expose
    String scope;

    @Expose
    @SerializedName("file")
    String file;

    @Expose
    @SerializedName("headers")
    Map<String, String> headers = new HashMap<>();

    @Expose
    @SerializedName("hash")
    String hash;

    @Expose
    @SerializedName("mime")
    String mime;

    @Expose
    @SerializedName("noQuery")
    boolean noQuery;

    @Expose
    @SerializedName("url")
    String urlRegular;

    private Pattern mPattern;

    ServiceConfig() {
    }

    private Pattern getPattern() {
        // An empty pattern is never compiled, so such a rule can match only by file. If compile
        // throws, mPattern stays null, match returns false, and the next call tries again.
        if (mPattern == null && !TextUtils.isEmpty(urlRegular)) {
            mPattern = Pattern.compile(urlRegular);
        }
        return mPattern;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMime() {
        return mime;
    }

    public String getUrlRegular() {
        return urlRegular;
    }

    public boolean isNoQuery() {
        return noQuery;
    }

    boolean isValid(CacheInfo cacheInfo) {
        boolean result = true;
        // With no hash in the rule every cached entry counts as valid; otherwise case is ignored,
        // and a null cacheInfo.hash gives false.
        if (!TextUtils.isEmpty(hash)) {
            result = hash.equalsIgnoreCase(cacheInfo.hash);
            if (ServiceConstants.DEBUG) {
                Log.d("knb_sw", "cache valid: hash check " + result + "\ninfo: " + cacheInfo.toString() + "\nrule: " + toString());
            }
        }
        return result;
    }

    boolean match(String url) {
        boolean result = false;
        try {
            // With noQuery the query is removed before both checks, so a url with or without a
            // query can hit the same rule.
            String shortUrl = noQuery ? UrlUtils.stripQuery(url) : url;
            if (!TextUtils.isEmpty(file)) {
                String path = UrlUtils.getFilePath(shortUrl);
                if (file.equalsIgnoreCase(path)) {
                    result = true;
                    return true;
                }
            }
            Pattern pattern = getPattern();
            result = pattern == null ? false : pattern.matcher(shortUrl).find();
        } catch (Throwable e) {
            if (KnbEnvironment.isDebug()) {
                Log.e("knb_sw", null, e);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static final class ServiceConfigBuilder {

        private final ServiceConfig config = new ServiceConfig();

        public ServiceConfigBuilder setFile(String file) {
            config.file = file;
            return this;
        }

        public ServiceConfigBuilder setHeaders(Map<String, String> headers) {
            if (headers != null) {
                config.headers.putAll(headers);
            }
            return this;
        }

        public ServiceConfigBuilder setNoQuery(boolean noQuery) {
            config.noQuery = noQuery;
            return this;
        }

        public ServiceConfig build() {
            // Returns the same instance on every call, so setters called after build still change
            // the rule already built.
            return config;
        }
    }
}
