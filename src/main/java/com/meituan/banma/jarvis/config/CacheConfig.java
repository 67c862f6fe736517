/*
 * Supplies cache expiry and retry count; JarvisConfig replaces non-positive values with defaults.
 */
package com.meituan.banma.jarvis.config;

public interface CacheConfig {
    long getExpireSeconds();

    int getRetryCount();
}
