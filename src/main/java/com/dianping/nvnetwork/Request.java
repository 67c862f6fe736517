/*
 * Carries one request's URL, method, headers, body stream and the flags that interceptors read. A
 * Request is made only through Builder, whose build rejects a missing URL. A Request shares its
 * header map with the Builder that made it, so headers added on either one show in both.
 * newBuilder copies the headers into a fresh map but shares the body stream, the tag and the
 * extension map.
 */
package com.dianping.nvnetwork;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * One request for the network service: URL, method, headers and an optional body stream, plus the
 * flags the service's interceptors read (monitor command, failover, statistics).
 */
public class Request {
    private final String url;
    private final String method;
    private final HashMap<String, String> headers;
    private final InputStream input;
    private final String catCommand;
    private final boolean isPostFailOver;
    private final boolean disableStatistics;
    private final int timeout;
    private final Object tag;
    private final Map<String, String> catExtendMap;
    private final int samplingRate;

    Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.input = builder.input;
        this.catCommand = builder.catCommand;
        this.isPostFailOver = builder.isPostFailOver;
        this.disableStatistics = builder.disableStatistics;
        this.timeout = builder.timeout;
        this.tag = builder.tag;
        this.catExtendMap = builder.catExtendMap;
        this.samplingRate = builder.samplingRate;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public HashMap<String, String> headers() {
        return headers;
    }

    public void addHeaders(String name, String value) {
        // Replaces any value already stored under the same name; the HashMap matches names
        // case-sensitively.
        headers.put(name, value);
    }

    public InputStream input() {
        return input;
    }

    public String catCommand() {
        return catCommand;
    }

    public boolean isPostFailOver() {
        return isPostFailOver;
    }

    /**
     * Zero by default, which the HTTP service treats as 15000 ms.
     */
    public int timeout() {
        return timeout;
    }

    public Object tag() {
        return tag;
    }

    public Map<String, String> getCatExtendMap() {
        return catExtendMap;
    }

    /**
     * The share of this request's monitor reports that are kept, in percent.
     */
    public int samplingRate() {
        return samplingRate;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private String url;
        /**
         * Defaults are GET, no body, timeout 0 and a sampling rate of 100 percent.
         */
        private String method = "GET";
        private HashMap<String, String> headers = new HashMap<>();
        private InputStream input;
        private String catCommand;
        private boolean isPostFailOver;
        private boolean disableStatistics;
        private int timeout;
        private Object tag;
        private Map<String, String> catExtendMap;
        private int samplingRate = 100;

        public Builder() {
        }

        Builder(Request request) {
            this.url = request.url;
            this.method = request.method;
            // The headers are copied, so changes made through the new builder do not reach this
            // request; the body stream, tag and extension map are the same objects, not copies.
            this.headers = new HashMap<>(request.headers);
            this.input = request.input;
            this.catCommand = request.catCommand;
            this.isPostFailOver = request.isPostFailOver;
            this.disableStatistics = request.disableStatistics;
            this.timeout = request.timeout;
            this.tag = request.tag;
            this.catExtendMap = request.catExtendMap;
            this.samplingRate = request.samplingRate;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(HashMap<String, String> headers) {
            // A null map gives an empty map, so addHeaders never meets null; a non-null map is
            // used as it is, not copied.
            this.headers = headers == null ? new HashMap<String, String>() : headers;
            return this;
        }

        public Builder addHeaders(String name, String value) {
            this.headers.put(name, value);
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder catCommand(String catCommand) {
            this.catCommand = catCommand;
            return this;
        }

        public Builder isPostFailOver(boolean isPostFailOver) {
            this.isPostFailOver = isPostFailOver;
            return this;
        }

        public Builder disableStatistics(boolean disableStatistics) {
            this.disableStatistics = disableStatistics;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder catExtendMap(Map<String, String> catExtendMap) {
            this.catExtendMap = catExtendMap;
            return this;
        }

        public Builder samplingRate(int samplingRate) {
            // Stored as given; there is no range check, so values outside 0 to 100 pass through.
            this.samplingRate = samplingRate;
            return this;
        }

        public Request build() {
            if (url == null) {
                // The URL is the only field checked; method, headers and the rest keep their
                // defaults.
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
