/*
 * An abstract MRNConfig base that returns fixed defaults for the optional settings: null, empty,
 * false or 0. Subclasses must still supply the platform, environment, channel, version, cache, key
 * and scheme values.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.utils.EnvUtils;

import java.util.List;

public abstract class DefaultMRNConfig implements MRNConfig {

    @Override
    public String getUrlPrefix() {
        return null;
    }

    @Override
    public String getBundleSuffix() {
        return null;
    }

    /**
     * A channel named for testing, e.g. "test" or "internaltest".
     */
    @Override
    public boolean isTestChannel() {
        String channel = getChannel();
        // The match is case-insensitive, so "InternalTest" counts, and a null channel is never a
        // test channel.
        return channel != null && channel.toLowerCase().contains("test");
    }

    @Override
    public boolean isBlockedBundle(String bundleId) {
        return false;
    }

    @Override
    public boolean isBlockedModule(String moduleName) {
        return false;
    }

    @Override
    public String getUserAgent() {
        return "";
    }

    @Override
    public String getHostUrl() {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isNonCommonEnv() {
        // True for every environment type except common.
        return EnvUtils.getEnvType() != EnvUtils.EnvType.common;
    }

    @Override
    public List<String> getWhiteList() {
        return null;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public int getTimeoutSeconds() {
        return 0;
    }

    @Override
    public boolean isReportEnabled() {
        return false;
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }
}
