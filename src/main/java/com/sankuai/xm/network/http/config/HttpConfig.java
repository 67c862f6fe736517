/*
 * Global HTTP options built through Builder. The builder starts from 10000 connect and read
 * timeouts, retry on, and cache, log and compression off, and build copies each field into a new
 * HttpConfig.
 */
package com.sankuai.xm.network.http.config;

/**
 * Http全局配置
 */
public class HttpConfig {
    //连接超时时间
    public long connectTimeout;
    //读超时时间
    public long readTimeout;

    /**
     * 是否开启自动重试
     */
    public boolean enableRetry = true;

    /**
     * 是否开启缓存，默认关闭.
     */
    public boolean enableCache = false;

    /**
     * 是否开启日志，默认关闭.
     */
    public boolean enableLog = false;

    /**
     * 是否开启压缩
     */
    public boolean enableCompression = false;

    /**
     * A config created directly keeps both timeouts at 0, while one from build starts at 10000;
     * the builder fields are public and can be changed before building.
     */
    public static final class Builder {
        //连接超时时间
        public long connectTimeout = 10000;
        //读超时时间
        public long readTimeout = 10000;

        /**
         * 是否开启自动重试
         */
        public boolean enableRetry = true;

        /**
         * 是否开启缓存，默认关闭.
         */
        public boolean enableCache = false;

        /**
         * 是否开启日志，默认关闭.
         */
        public boolean enableLog = false;

        /**
         * 是否开启压缩
         */
        public boolean enableCompression = false;

        public Builder() {
            // Repeats the field initializers, so the values are the same either way.
            enableRetry = true;
            enableCache = false;
            enableLog = false;
        }

        public HttpConfig build() {
            // Only primitives are copied, so later builder changes do not affect configs already
            // built.
            HttpConfig config = new HttpConfig();
            config.readTimeout = readTimeout;
            config.connectTimeout = connectTimeout;
            config.enableLog = enableLog;
            config.enableRetry = enableRetry;
            config.enableCache = enableCache;
            config.enableCompression = enableCompression;
            return config;
        }
    }
}
