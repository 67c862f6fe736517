/*
 * Supplies the default settings that subclasses override: an empty tag, a new SnareClientImpl on
 * every call, no report strategy, a value range from -1 to Integer.MAX_VALUE, -1 for both long
 * values, and every feature flag on. The deprecated legacy getters return an empty string, null or
 * -1.
 */
package com.meituan.metrics.config;

import com.meituan.metrics.strategy.ReportStrategy;
import com.meituan.snare.SnareClient;
import com.meituan.snare.SnareClientImpl;

/**
 * 基础Config
 */
public abstract class BaseMetricsConfig {

    public String getTag() {
        return "";
    }

    public SnareClient getSnareClient() {
        // A new client is built on each call, so callers that need one shared client must keep it
        // themselves.
        return new SnareClientImpl();
    }


    public ReportStrategy getStrategy() {
        // Callers get null unless a subclass overrides this and must handle that case.
        return null;
    }

    public int getMaxValue() {
        return Integer.MAX_VALUE;
    }

    public int getMinValue() {
        return -1;
    }

    public long getLongValue() {
        return -1L;
    }

    public long getSecondaryLongValue() {
        return -1L;
    }

    public boolean isNetEnabled() {
        return true;
    }

    public boolean isPageEnabled() {
        return true;
    }

    public boolean isCrashEnabled() {
        return true;
    }

    public boolean isAnrEnabled() {
        return true;
    }

    public boolean isWebEnabled() {
        return true;
    }

    @Deprecated
    public String getLegacyTag() {
        return "";
    }

    @Deprecated
    public String getLegacyName() {
        return "";
    }

    @Deprecated
    public String getLegacyToken() {
        return null;
    }

    @Deprecated
    public long getLegacyTimeout() {
        return -1;
    }

    @Deprecated
    public String getLegacyUrl() {
        return null;
    }

    @Deprecated
    public String getLegacyHost() {
        return "";
    }

    @Deprecated
    public String getLegacyPath() {
        return null;
    }

}
