package com.meituan.android.cipstorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The cleaning and reporting configuration the storage runs with. DefaultRemoteConfig holds the
 * values used while no remote configuration is known; StrategyController reads them from the
 * remote JSON.
 */
public interface RemoteConfig {

    boolean isEnabled();

    boolean isIdleTaskEnabled();

    long getCacheCleanMinInterval();

    boolean isZombieCleanEnabled();

    List<String> getZombieFiles();

    boolean isBusinessLimitEnabled();

    Map<String, BusinessConfig> getBusinessConfigurations();

    /** LRU rules by framework id or business type. */
    Map<String, LruRule> getBusinessLruConfigs();

    LruRule getCacheLruConfig();

    /** LRU rules by directory path. */
    Map<String, LruRule> getCustomLruConfigs();

    /** Predownload rules by framework id. */
    Map<String, PredownloadRule> getPredownloadConfigs();

    long getConfigLimit();

    double getBusinessCleanStorageRate();

    Map<String, Integer> getStorageOwnerReportConfig();

    double getStorageOwnerReportRate();

    boolean isFileDownloadReportEnabled();

    boolean isLruCleanReportEnabled();

    boolean isRepeatDownloadReportEnabled();

    boolean isUserOneTouchCleanEnabled();

    boolean isStorageSensitiveEnabled();

    boolean isLargeStorageDetailsReportEnabled();

    CIPSStrategy.FrequencyConfig getLflsTransConfig();

    boolean isCustomLruBackgroundCleanEnabled();

    class DefaultRemoteConfig implements RemoteConfig {

        @Override
        public boolean isEnabled() {
            return StorageRuntime.enabled;
        }

        @Override
        public boolean isIdleTaskEnabled() {
            return true;
        }

        @Override
        public long getCacheCleanMinInterval() {
            return 86400L;
        }

        @Override
        public boolean isZombieCleanEnabled() {
            return false;
        }

        @Override
        public List<String> getZombieFiles() {
            return Collections.emptyList();
        }

        @Override
        public boolean isBusinessLimitEnabled() {
            return false;
        }

        @Override
        public Map<String, BusinessConfig> getBusinessConfigurations() {
            return Collections.emptyMap();
        }

        @Override
        public Map<String, LruRule> getBusinessLruConfigs() {
            return Collections.emptyMap();
        }

        @Override
        public LruRule getCacheLruConfig() {
            return null;
        }

        @Override
        public Map<String, LruRule> getCustomLruConfigs() {
            return Collections.emptyMap();
        }

        @Override
        public Map<String, PredownloadRule> getPredownloadConfigs() {
            return Collections.emptyMap();
        }

        @Override
        public long getConfigLimit() {
            return Long.MAX_VALUE;
        }

        @Override
        public double getBusinessCleanStorageRate() {
            return 0D;
        }

        @Override
        public Map<String, Integer> getStorageOwnerReportConfig() {
            return Collections.emptyMap();
        }

        @Override
        public double getStorageOwnerReportRate() {
            return 0D;
        }

        @Override
        public boolean isFileDownloadReportEnabled() {
            return false;
        }

        @Override
        public boolean isLruCleanReportEnabled() {
            return false;
        }

        @Override
        public boolean isRepeatDownloadReportEnabled() {
            return false;
        }

        @Override
        public boolean isUserOneTouchCleanEnabled() {
            return false;
        }

        @Override
        public boolean isStorageSensitiveEnabled() {
            return false;
        }

        @Override
        public boolean isLargeStorageDetailsReportEnabled() {
            return false;
        }

        @Override
        public CIPSStrategy.FrequencyConfig getLflsTransConfig() {
            return null;
        }

        @Override
        public boolean isCustomLruBackgroundCleanEnabled() {
            return false;
        }
    }

    /**
     * The LRU settings of one business or directory: one LruConfig for storage-sensitive users,
     * one for low-frequency users and one for the others, and the files none of them may remove.
     */
    class LruRule {
        public final boolean enabled;
        public final CIPSStrategy.LruConfig storageSensitiveConfig;
        public final CIPSStrategy.LruConfig lowFreqConfig;
        public final CIPSStrategy.LruConfig normalConfig;
        public final List<String> whitelist;

        public LruRule(boolean enabled, CIPSStrategy.LruConfig storageSensitiveConfig,
                       CIPSStrategy.LruConfig lowFreqConfig, CIPSStrategy.LruConfig normalConfig,
                       List<String> whitelist) {
            this.enabled = enabled;
            this.storageSensitiveConfig = storageSensitiveConfig;
            this.lowFreqConfig = lowFreqConfig;
            this.normalConfig = normalConfig;
            this.whitelist = whitelist;
        }
    }

    /**
     * Predownload settings of one framework: when enabled, the whitelisted businesses always
     * predownload; duration (days, -1 for none) is the least time between two predownloads of a
     * business.
     */
    class PredownloadRule {
        private boolean enabled;
        private int duration = -1;
        private List<String> whitelist = new ArrayList<>();

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public List<String> getWhitelist() {
            return whitelist;
        }

        public void setWhiteList(String[] whiteList) {
            this.whitelist = whiteList == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(whiteList));
        }
    }

    /**
     * Storage limit of one business: its size limit (bytes) and its config, data and cache paths,
     * with whether data and cache may be cleared when the limit is passed.
     */
    class BusinessConfig {
        public final long size;
        public final String[] config;
        public final String[] data;
        public final boolean enableClearData;
        public final String[] cache;
        public final boolean enableClearCache;

        public BusinessConfig(long size, String[] config, String[] data, boolean enableClearData,
                              String[] cache, boolean enableClearCache) {
            this.size = size;
            this.config = config;
            this.data = data;
            this.enableClearData = enableClearData;
            this.cache = cache;
            this.enableClearCache = enableClearCache;
        }
    }
}
