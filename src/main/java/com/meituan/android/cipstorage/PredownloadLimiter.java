package com.meituan.android.cipstorage;

import android.content.Context;

/**
 * Limits predownloads per business: a business may predownload again only when the configured
 * number of days has passed since its last allowed predownload. The time of each allowed
 * predownload is kept in the storage center "mtplatform_cipsMetrics".
 */
final class PredownloadLimiter {
    private static final PredownloadLimiter INSTANCE = new PredownloadLimiter();
    private static final long DAY_MILLIS = 86400000L;

    static PredownloadLimiter getInstance() {
        return INSTANCE;
    }

    private PredownloadLimiter() {
    }

    /** The storage experiment of the framework decides: its duration (days) between predownloads. */
    boolean shouldDisableByExperiment(int frameworkId, String bizType) {
        CleanConfigManager.CleanConfig config = CleanConfigManager.getPreDownloadConfig(frameworkId);
        return config != null && limited("experiment_" + frameworkId + "_" + bizType, config.duration);
    }

    /** The framework's predownload rule decides; with no rule, or no duration, nothing is limited. */
    boolean shouldDisableByRule(RemoteConfig.PredownloadRule rule, String bizType) {
        return rule != null && limited("rule_" + bizType, rule.getDuration());
    }

    private synchronized boolean limited(String key, int durationDays) {
        if (durationDays <= 0) {
            return false;
        }
        Context context = StorageRuntime.appContext;
        if (context == null) {
            return false;
        }
        CIPStorageCenter center = CIPStorageCenter.instance(context, "mtplatform_cipsMetrics");
        String storeKey = "predownload_last_" + key;
        long now = System.currentTimeMillis();
        long last = center.getLong(storeKey, 0L);
        if (last > 0 && now >= last && now - last < durationDays * DAY_MILLIS) {
            return true;
        }
        center.setLong(storeKey, now);
        return false;
    }
}
