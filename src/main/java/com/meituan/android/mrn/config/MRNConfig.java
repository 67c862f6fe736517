/*
 * The configuration contract for the MRN runtime: platform and channel identity, cache and bundle
 * location, credentials, blocking rules, networking limits and feature switches. MRNConfigHolder
 * returns one, and DefaultMRNConfig supplies defaults for the optional parts.
 */
package com.meituan.android.mrn.config;

import java.util.List;

public interface MRNConfig {

    String getPlatform();

    String getEnvironment();

    String getChannel();

    boolean isTestChannel();

    String getVersion();

    String getCacheDir();

    int getCacheSize();

    String getRootPath();

    String getBundleDomain();

    int getLogLevel();

    String getSecret();

    String getAppKey();

    String getUrlPrefix();

    String getBundleSuffix();

    boolean isBlockedBundle(String bundleId);

    @Deprecated
    boolean isBlockedModule(String moduleName);

    String getScheme();

    String getUserAgent();

    String getHostUrl();

    boolean isDebugMode();

    boolean isNonCommonEnv();

    List<String> getWhiteList();

    int getRetryCount();

    int getTimeoutSeconds();

    boolean isReportEnabled();

    boolean isPreloadEnabled();

}
