/*
 * Wraps an okhttp3.HttpUrl and forwards each read and each builder step to it, so parsing,
 * encoding and defaults follow OkHttp. The builder wraps an okhttp3.HttpUrl.Builder. newBuilder
 * starts one from this URL's parts, so the copy can be changed and rebuilt into a new HttpUrl
 * while this one stays untouched.
 */
package com.sankuai.meituan.retrofit2;

/**
 * A parsed http or https URL.
 */
public final class HttpUrl {
    private final okhttp3.HttpUrl url;

    private HttpUrl(okhttp3.HttpUrl url) {
        this.url = url;
    }

    /**
     * Returns null rather than throwing, both for a null argument and for text that OkHttp cannot
     * parse as an http or https URL.
     */
    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl parsed = url == null ? null : okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    public String scheme() {
        return url.scheme();
    }

    public String host() {
        return url.host();
    }

    public int port() {
        return url.port();
    }

    public String encodedPath() {
        return url.encodedPath();
    }

    /**
     * Returns the decoded query string, or null when the URL has none.
     */
    public String query() {
        return url.query();
    }

    public String queryParameter(String name) {
        return url.queryParameter(name);
    }

    public Builder newBuilder() {
        return new Builder(url.newBuilder());
    }

    @Override
    public String toString() {
        return url.toString();
    }

    public static final class Builder {
        private final okhttp3.HttpUrl.Builder builder;

        public Builder() {
            this(new okhttp3.HttpUrl.Builder());
        }

        Builder(okhttp3.HttpUrl.Builder builder) {
            this.builder = builder;
        }

        public Builder scheme(String scheme) {
            builder.scheme(scheme);
            return this;
        }

        public Builder host(String host) {
            builder.host(host);
            return this;
        }

        public Builder port(int port) {
            builder.port(port);
            return this;
        }

        public Builder addPathSegment(String segment) {
            builder.addPathSegment(segment);
            return this;
        }

        public Builder encodedPath(String path) {
            builder.encodedPath(path);
            return this;
        }

        public Builder query(String query) {
            builder.query(query);
            return this;
        }

        public Builder addQueryParameter(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        /**
         * OkHttp's build throws if scheme or host has not been set.
         */
        public HttpUrl build() {
            return new HttpUrl(builder.build());
        }
    }
}
