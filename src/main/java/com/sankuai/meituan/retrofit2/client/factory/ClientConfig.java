/*
 * Holds immutable client settings: the builder collects timeouts and interceptors, and build
 * snapshots them into a ClientConfig that the client factory reads.
 */
package com.sankuai.meituan.retrofit2.client.factory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Settings of a call factory that RetrofitClientFactory builds: the three timeouts (ms, 0 keeps
 * OkHttp's default) and the OkHttp interceptors, in order.
 */
public class ClientConfig {
    private final long connectTimeout;
    private final long readTimeout;
    private final long writeTimeout;
    private final List<Interceptor> interceptors;

    /**
     * The interceptor list is copied and made unmodifiable, so later addInterceptor calls on the
     * same builder, or callers of getInterceptors, cannot change a built config.
     */
    ClientConfig(Builder builder) {
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public static class Builder {
        /**
         * Unset timeouts stay 0, which the client factory treats as keep the default; negative
         * values are likewise ignored there.
         */
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder connectTimeout(long millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(long millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder writeTimeout(long millis) {
            this.writeTimeout = millis;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            // Null interceptors are dropped silently; duplicates are kept, and each entry is added
            // to the client.
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        /**
         * A builder can build several configs; each gets its own copy of the interceptors added so
         * far.
         */
        public ClientConfig build() {
            return new ClientConfig(this);
        }
    }
}
