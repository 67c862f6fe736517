/*
 * Download retry settings: a global retryEnable flag and a map from business name to
 * BizRetryConfig. Each lookup returns null, 0 or false when its data is missing or empty, and
 * never throws for that reason. getRetryConfig does not read retryEnable, so callers check the
 * flag themselves.
 */
package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.utils.CollectionUtils;

import java.util.List;
import java.util.Map;

@Keep
public class DownloadRetryConfig {
    public boolean retryEnable;
    public Map<String, BizRetryConfig> bizConfig;

    @Nullable
    public BizRetryConfig getRetryConfig(String bizname) {
        if (TextUtils.isEmpty(bizname)) {
            return null;
        }
        if (bizConfig == null || CollectionUtils.isEmpty(bizConfig)) {
            return null;
        }
        return bizConfig.get(bizname);
    }

    public static class BizRetryConfig {
        public int maxRetry;
        public Map<String, Integer> retryCounts;
        public List<Integer> retryCodes;

        /**
         * Returns the configured count for the name, or 0 when the map is empty or has no entry
         * for it. maxRetry is not applied here.
         */
        public int getRetryCount(String name) {
            if (retryCounts == null || CollectionUtils.isEmpty(retryCounts)) {
                return 0;
            }
            Integer retryCount = retryCounts.get(name);
            return retryCount != null ? retryCount : 0;
        }

        public boolean containsRetryCode(int code) {
            if (retryCodes != null && !CollectionUtils.isEmpty(retryCodes)) {
                // The int is boxed to Integer, and the list compares entries with equals.
                return retryCodes.contains(code);
            }
            return false;
        }
    }

}
