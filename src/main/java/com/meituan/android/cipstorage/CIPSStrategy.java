/*
 * Decides per user how aggressively cached files are cleaned and whether predownloads are allowed,
 * and reports cleaning and download statistics. User classes (low-frequency low-storage,
 * low-storage trading, storage-sensitive) are computed lazily from values in the metrics storage
 * center and from free versus total space on the data partition. Each result is memoized in a
 * volatile static field for the rest of the process and saved with a timestamp, so later launches
 * on the same UTC day reuse it. Those flags pick LRU configs, predownload decisions and AB test
 * keys. Report and registration methods do nothing until enable() is called, and heavy work runs
 * on StorageRuntime.executor.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.cipstorage.util.LoggerProvider;
import com.meituan.android.cipstorage.util.StorageUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CIPSStrategy {

    /**
     * Receives a copy of every accepted LRU clean and file download report; writes are submitted
     * through runSerial, while the metric reports go through runAsync.
     */
    private static final CleanRecordStore recordStore = new CleanRecordStore();
    /**
     * Gate for reporting and handler registration only; strategy queries such as getLruConfig and
     * isPredownloadDisabled work whether or not enable() has run. It is package-visible and not
     * volatile.
     */
    static boolean enabled = false;
    /**
     * For these three caches, null means not computed yet; once set, nothing in this class resets
     * them, so a value computed early holds for the whole process.
     */
    private static volatile Boolean lowFreqAndStorageCache = null;
    private static volatile Boolean lowFreqAndStorageTransCache = null;
    private static volatile Boolean storageSensitiveCache = null;
    /**
     * Remote switch read once on the first isStorageSensitive call, so later config changes are
     * not seen by this process.
     */
    private static volatile Boolean storageSensitiveSwitch = null;
    /**
     * One clean handler per framework id; a second registration for the same id replaces the
     * first.
     */
    private static final ConcurrentHashMap<Integer, Callable<CleanResult>> oneTouchCleanHandlers =
            new ConcurrentHashMap<>();
    /**
     * 0 until something runs, 4 after any LRU report is accepted, 999 after an active clean
     * starts; whichever ran last wins, so a later LRU report replaces 999 with 4.
     */
    private static volatile int cleanStrategy = 0;

    /**
     * 是否为低频低存储用户
     */
    public static boolean isLowFreqUser() {
        // Uses the application context from StorageRuntime; if that is still null and nothing is
        // cached, the answer is false rather than an error.
        return getUserStorageType() == 1;
    }

    public static boolean isLowFreqStorage(Context context) {
        return getUserStorageType(context) == 1;
    }

    /**
     * 1-低频低存储用户，0-正常用户
     */
    public static int getUserStorageType() {
        return getUserStorageType(null);
    }

    public static int getUserStorageType(Context context) {
        // A caller's context is reduced to its application context, so passing an Activity does
        // not change the result.
        if (isLowFreqAndStorageInternal(context == null ? StorageRuntime.appContext : context.getApplicationContext())) {
            return 1;
        }
        return 0;
    }

    /**
     * 获取当前用户的清理策略 0-未清理、4-LRU清理、999-用户主动清理
     */
    public static int getCleanStrategy() {
        // Read by isPredownloadDisabled, where 999 turns predownload off for users who have run a
        // manual clean.
        return cleanStrategy;
    }

    /**
     * 是否禁用预下载
     *
     * @param frameworkId 存储框架
     * @param bizType     业务
     * @return true-禁用 false-不禁用
     */
    public static boolean isPredownloadDisabled(int frameworkId, String bizType) {
        // Checks run in a fixed priority: framework whitelist, storage-sensitive, low-frequency
        // users, storage experiment, manual clean, then the fallback rate limit. The first match
        // decides, so reordering them changes which users can predownload.
        Map<String, RemoteConfig.PredownloadRule> predownloadRules = StorageRuntime.cleanConfig.getPredownloadConfigs();
        RemoteConfig.PredownloadRule predownloadRule = null;

        if (predownloadRules != null && predownloadRules.size() > 0) {
            //  先检查预下载白名单
            predownloadRule = predownloadRules.get(String.valueOf(frameworkId));
            if (predownloadRule != null && predownloadRule.isEnabled()) {
                // Only an enabled rule's whitelist can exempt a bizType, and the exemption beats
                // every user-class check that follows.
                if (predownloadRule.getWhitelist().contains(bizType)) {
                    return false;
                }
            }

        }

        // Storage-sensitive users lose predownload even when a storage experiment exists, because
        // this check runs first.
        if (isStorageSensitive()) {
            LoggerProvider.getLogger().log("CIPSStrategy", "disablePredownload 存储敏感用户不做预下载:", bizType);
            return true;
        }

        //  未命中预下载白名单的通过用户性质区分是否做预下载，区分方式包括兜底预下载限频和存储实验
        if (isLowFreqUser() || isLowFreqAndStorageTrans()) {
            LoggerProvider.getLogger()
                    .log("CIPSStrategy", "disablePredownload 低频低存储用户不做预下载:", bizType);
            return true;
        }

        //  存储实验控制预下载
        if (CleanConfigManager.getPreDownloadConfig(frameworkId) != null) {
            boolean isDisabled =
                    PredownloadLimiter.getInstance().shouldDisableByExperiment(frameworkId, bizType);
            if (isDisabled) {
                LoggerProvider.getLogger().log("CIPSStrategy", "disablePredownload 存储实验命中不做预下载:", bizType);
            }
            return isDisabled;
        }

        //  检查是否命中用户手动清理策略
        if (cleanStrategy == 999) {
            LoggerProvider.getLogger().log("CIPSStrategy", "disablePredownload 用户主动清理不做预下载:", bizType);
            return true;
        }

        //  在预下载黑名单兜底模式下做限频
        boolean result = PredownloadLimiter.getInstance().shouldDisableByRule(predownloadRule, bizType);
        if (result) {
            LoggerProvider.getLogger().log("CIPSStrategy",
                    "disablePredownload 兜底命中预下载限频策略，不做预下载:", bizType);
        }
        return result;
    }

    /**
     * 获取自动清理策略ABTest实验key
     *
     * @param frameworkId CIPS存储框架id
     */
    public static String getAutoCleanABTestKey(int frameworkId) {
        // Storage-sensitive users all share one fixed key regardless of framework, so their
        // results are grouped together.
        if (isStorageSensitive()) {
            LoggerProvider.getLogger()
                    .log("CIPSStrategy", "AutoCleanABTestKeyForFramework 存储框架", frameworkId, "命中存储敏感实验策略");
            return "StorageSensitive_Clean";
        }
        // Other users get the key that CleanConfigManager maps to the framework id's string form.
        String autoCleanABTestKey = CleanConfigManager.resolveBizType(String.valueOf(frameworkId));
        LoggerProvider.getLogger()
                .log("CIPSStrategy", "AutoCleanABTestKeyForFramework 存储框架", frameworkId, "getTestKey:",
                        autoCleanABTestKey);
        return autoCleanABTestKey;
    }

    /**
     * 获取自动清理策略ABTest实验key
     *
     * @param frameworkBiz 存储框架+业务
     */
    public static String getAutoCleanABTestKey(Object frameworkBiz) {
        // Same as the int overload but keyed by any object's String.valueOf; report code passes a
        // String here, so numeric ids and business names resolve through the same lookup.
        if (isStorageSensitive()) {
            LoggerProvider.getLogger()
                    .log("CIPSStrategy", "AutoCleanABTestKeyForFramework 业务", frameworkBiz, "命中存储敏感实验策略");
            return "StorageSensitive_Clean";
        }
        String autoCleanABTestKey = CleanConfigManager.resolveBizType(String.valueOf(frameworkBiz));
        LoggerProvider.getLogger()
                .log("CIPSStrategy", "AutoCleanABTestKeyForFramework 业务", frameworkBiz, "getTestKey:", autoCleanABTestKey);
        return autoCleanABTestKey;
    }

    public static boolean isCleanEnabled() {
        // When this is false, triggerActiveClean skips the registered handlers and only reports
        // the current cache size.
        return StorageRuntime.cleanConfig.isUserOneTouchCleanEnabled();
    }

    private static boolean isLowFreqAndStorageInternal(Context context) {
        // Decision path on a cache miss: reuse today's stored answer; otherwise require today's
        // frequency mark, fewer than 5 active days and at least 30 days since first use, and then
        // compare free space with 12% of total. Only the path that reaches the bottom is stored.
        if (lowFreqAndStorageCache == null) {
            // With no context and no cached value the answer is false, and nothing is cached, so a
            // later call with a context can still compute it.
            if (context == null) {
                return false;
            }
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(StorageRuntime.appContext, "mtplatform_cipsMetrics");
            long now = System.currentTimeMillis();
            long timestamp = storageCenter.getLong("isLowFreqAndStorage_timestamp", 0);
            // Integer division by milliseconds per day compares UTC calendar days: 1,000,000,000
            // ms and 950,400,000 ms both give day 11, so the stored answer is reused.
            if (now / 86400000L == timestamp / 86400000L) {
                lowFreqAndStorageCache = storageCenter.getBoolean("isLowFreqAndStorage", false);
                return lowFreqAndStorageCache;
            } else {
                //获取最近一次打标的时间
                long frequencyTimestamp = storageCenter.getLong("frequency_timestamp", -1L);
                // No frequency mark yet: returns false without caching or persisting, so the check
                // repeats on each call until a mark appears.
                if (frequencyTimestamp == -1) {
                    return false;
                }
                //如果打标时间不是当天，则返回false
                if ((now / 86400000L) - (frequencyTimestamp / 86400000L) != 0) {
                    LoggerProvider.getLogger().log("CIPSStrategy", "isLowFreqAndStorageInternal 今日低频标记尚未更新，返回false");
                    return false;
                }
                //获取用户的活跃天数
                int activeDays = storageCenter.getInteger("active_days", -1);
                // A missing active_days value reads as -1 and fails this test, so unknown users
                // are treated as normal.
                if (activeDays >= 0 && activeDays < 5) {
                    //判断使用天数是否不少于30天
                    long daysSinceFirstUse = storageCenter.getLong("days_since_first_use", -1L);
                    // Only users with at least 30 days since first use can be low-storage; newer
                    // or unknown users are cached as false.
                    if (daysSinceFirstUse >= 30) {
                        if (lowFreqAndStorageCache == null) {
                            // Example: total 64 GB, free 7 GB gives 7 < 7.68, so the user is
                            // low-storage; with 8 GB free the answer is false.
                            lowFreqAndStorageCache =
                                    getAvailableStorageSize() < 0.12D * getTotalStorageSize();
                        }
                    } else {
                        lowFreqAndStorageCache = false;
                    }
                } else {
                    lowFreqAndStorageCache = false;
                }
                if (lowFreqAndStorageCache == null) {
                    lowFreqAndStorageCache = getAvailableStorageSize() < 0.12D * getTotalStorageSize();
                }
                // Persisting the day stamp with the answer lets later calls and launches on the
                // same UTC day take the fast branch above.
                storageCenter.setLong("isLowFreqAndStorage_timestamp", now);
                storageCenter.setBoolean("isLowFreqAndStorage", lowFreqAndStorageCache);
            }
        }
        return lowFreqAndStorageCache;
    }

    public static boolean isStorageSensitiveSwitchOn() {
        return StorageRuntime.cleanConfig.isStorageSensitiveEnabled();
    }

    /**
     * 是否为存储敏感用户，开关关闭时返回false
     */
    public static boolean isStorageSensitive() {
        // The switch is latched before the flag is read, so with the switch off the stored flag is
        // never consulted.
        if (storageSensitiveSwitch == null) {
            storageSensitiveSwitch = isStorageSensitiveSwitchOn();
        }
        if (!storageSensitiveSwitch) {
            return false;
        }
        if (storageSensitiveCache == null) {
            CIPStorageCenter storageCenter =
                    CIPStorageCenter.instance(StorageRuntime.appContext, "mtplatform_cipsMetrics");
            // The flag is only read here and is computed elsewhere; a missing key counts as not
            // sensitive, and the first read is kept for the process.
            storageSensitiveCache = storageCenter.getBoolean("isStorageSensitive", false);
        }
        return storageSensitiveCache;
    }

    /**
     * 实验组，1-低频低存储交易用户 0-正常用户，-1-未实验
     */
    public static int getLowFreqTransStatus() {
        // -1 separates users outside the experiment from users inside it who tested negative (0).
        FrequencyConfig config = StorageRuntime.cleanConfig.getLflsTransConfig();
        if (config == null || !config.enabled) {
            return -1;
        }
        return isLowFreqAndStorageTrans() ? 1 : 0;
    }

    /**
     * 是否为低频低存储交易用户
     */
    public static boolean isLowFreqAndStorageTrans() {
        if (lowFreqAndStorageTransCache == null) {
            FrequencyConfig config = StorageRuntime.cleanConfig.getLflsTransConfig();
            // With the config missing or disabled nothing is cached, so enabling it later in the
            // same process takes effect on the next call.
            if (config == null || !config.enabled) {
                return false;
            }
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(StorageRuntime.appContext, "mtplatform_cipsMetrics");
            long now = System.currentTimeMillis();
            long timestamp = storageCenter.getLong("isLowFreqAndStorageTrans_timestamp", 0);
            // Same UTC-day reuse as isLowFreqAndStorageInternal, with its own timestamp and value
            // keys.
            if (now / 86400000L == timestamp / 86400000L) {
                lowFreqAndStorageTransCache = storageCenter.getBoolean("isLowFreqAndStorageTrans", false);
            } else {
                // A missing active_days reads as -1, which is below any non-negative
                // config.activeDays, so unknown users qualify if storage is also low.
                int activeDays = storageCenter.getInteger("active_days", -1);
                // Example: config activeDays 5 and ratio 0.1, 3 active days, 100 GB total and 8 GB
                // free gives 3 < 5 and 8 < 10, so true; no minimum usage age applies here, unlike
                // the plain low-frequency check.
                lowFreqAndStorageTransCache = (activeDays < config.activeDays) &&
                        (getAvailableStorageSize() < config.ratio * getTotalStorageSize());
                storageCenter.setLong("isLowFreqAndStorageTrans_timestamp", now);
                storageCenter.setBoolean("isLowFreqAndStorageTrans", lowFreqAndStorageTransCache);
            }
        }
        return lowFreqAndStorageTransCache;
    }

    public static LruConfig selectLruConfig(RemoteConfig.LruRule lruRule) {
        // A missing or disabled rule yields null, so callers must handle the absence of any LRU
        // config.
        if (lruRule == null || !lruRule.enabled) {
            return null;
        }
        // Storage-sensitive beats low-frequency, which beats normal, matching the order used in
        // getLruConfig.
        if (isStorageSensitive()) {
            return lruRule.storageSensitiveConfig;
        }
        if (isLowFreqUser() || isLowFreqAndStorageTrans()) {
            return lruRule.lowFreqConfig;
        } else {
            return lruRule.normalConfig;
        }
    }

    public static LruConfig getLruConfig(@CIPSFramework int frameworkId) {
        return getLruConfig(frameworkId, null);
    }

    public static LruConfig getLruConfig(@CIPSFramework int frameworkId, Context context) {
        // Resolution order: an enabled rule for this framework gives storage-sensitive,
        // low-frequency, experiment, or normal config; otherwise storage-sensitive users get 0/0
        // and the rest get a built-in default for the id.
        Map<String, RemoteConfig.LruRule> lruRuleMap = StorageRuntime.cleanConfig.getBusinessLruConfigs();
        if (lruRuleMap != null) {
            RemoteConfig.LruRule lruRule = lruRuleMap.get(String.valueOf(frameworkId));
            if (lruRule != null && lruRule.enabled) {
                if (isStorageSensitive()) {
                    LoggerProvider.getLogger()
                            .log("CIPSStrategy", "getLRUConfigWithFramework 业务:", frameworkId, "存储敏感用户LRU配置");
                    // Zero max size and duration, keeping the rule's whitelist so protected files
                    // still survive the harsher clean.
                    return new LruConfig(0, 0, lruRule.whitelist);
                }
                // The caller's context lets this check run before StorageRuntime.appContext is
                // set.
                if (isLowFreqStorage(context) || isLowFreqAndStorageTrans()) {
                    LoggerProvider.getLogger().log("CIPSStrategy", "getLRUConfigWithFramework 业务:", frameworkId,
                            "低频低存储用户LRU配置");
                    return lruRule.lowFreqConfig;
                }
                //  命中实验则返回实验配置；未命中实验组则返回LRU配置
                LruConfig lruExpCfg = CleanConfigManager.getCleanStrategy(String.valueOf(frameworkId));
                if (lruExpCfg != null) {
                    // The rule's whitelist is written into the experiment config object itself, so
                    // whoever else holds that object sees the change.
                    lruExpCfg.whitelist = lruRule.whitelist;
                    LoggerProvider.getLogger()
                            .log("CIPSStrategy", "getLRUConfigWithFramework 业务:", frameworkId, "实验LRU配置:",
                                    lruExpCfg);
                    return lruExpCfg;
                }
                LoggerProvider.getLogger().log("CIPSStrategy", "getLRUConfigWithFramework 业务:", frameworkId, "正常用户LRU配置");
                return lruRule.normalConfig;
            }

        }
        // 未命中已开启的配置，执行兜底LRU策略
        if (isStorageSensitive()) {
            //  存储敏感用户
            LoggerProvider.getLogger()
                    .log("CIPSStrategy", "getLRUConfigWithFramework 业务:", frameworkId, "存储敏感用户LRU配置（config为空）");
            // Without a rule there is no whitelist to keep, so the storage-sensitive config
            // protects nothing.
            return new LruConfig(0, 0);
        }

        // 正常用户 or 命中低频低存储实验的用户
        return LruConfig.DefaultLruConfigs.forId(frameworkId, isLowFreqStorage(context) || isLowFreqAndStorageTrans());
    }

    /**
     * Same resolution as the framework-id overload, but the rule and experiment are looked up by
     * bizType directly.
     */
    public static LruConfig getLruConfig(String bizType) {
        return getLruConfig(bizType, null);
    }

    public static LruConfig getLruConfig(String bizType, Context context) {
        Map<String, RemoteConfig.LruRule> lruRuleMap = StorageRuntime.cleanConfig.getBusinessLruConfigs();
        if (lruRuleMap != null) {
            RemoteConfig.LruRule lruRule = lruRuleMap.get(bizType);
            if (lruRule != null && lruRule.enabled) {
                if (isStorageSensitive()) {
                    LoggerProvider.getLogger()
                            .log("CIPSStrategy", "getLRUConfigWithBusiness 业务:", bizType, "存储敏感用户LRU配置");
                    return new LruConfig(0, 0, lruRule.whitelist);
                }
                if (isLowFreqStorage(context) || isLowFreqAndStorageTrans()) {
                    LoggerProvider.getLogger()
                            .log("CIPSStrategy", "getLRUConfigWithBusiness 业务:", bizType, "低频低存储LRU配置");
                    return lruRule.lowFreqConfig;
                }

                //  命中实验则返回实验配置；未命中实验组则返回LRU配置
                LruConfig lruExpCfg = CleanConfigManager.getCleanStrategy(bizType);
                if (lruExpCfg != null) {
                    lruExpCfg.whitelist = lruRule.whitelist;
                    LoggerProvider.getLogger()
                            .log("CIPSStrategy", "getLRUConfigWithBusiness 业务:", bizType, "实验LRU配置:", lruExpCfg);
                    return lruExpCfg;
                }

                LoggerProvider.getLogger().log("CIPSStrategy", "getLRUConfigWithBusiness 业务:", bizType, "正常用户LRU配置");
                return lruRule.normalConfig;
            }
        }

        // 未命中已开启的配置，执行兜底LRU策略
        if (isStorageSensitive()) {
            //  存储敏感用户
            LoggerProvider.getLogger()
                    .log("CIPSStrategy", "getLRUConfigWithBusiness 业务:", bizType, "存储敏感用户LRU配置（config 为空）");
            return new LruConfig(0, 0);
        }

        // 正常用户 or 命中低频低存储实验的用户
        return LruConfig.DefaultLruConfigs.forKey(bizType, (isLowFreqStorage(context) || isLowFreqAndStorageTrans()));
    }

    /**
     * 上报lru清理结果与信息，包括清理失败的条目
     *
     * @param frameworkId   框架id
     * @param cleanResult   清理结果
     */
    public static void reportLruClean(@CIPSFramework final int frameworkId,
                                      final CleanResult cleanResult) {
        // Passes true so the async report later turns the key back into an int for getLruConfig.
        reportLruCleanInternal(String.valueOf(frameworkId), cleanResult, true);
    }

    public static void reportLruClean(final String bizType, final CleanResult cleanResult) {
        reportLruCleanInternal(bizType, cleanResult, false);
    }

    private static void reportLruCleanInternal(final String frameworkBiz,
                                               final CleanResult cleanResult,
                                               final boolean numericKey) {
        // Reports are dropped before enable(), for a null result, or when the remote switch is
        // off; in those cases cleanStrategy also keeps its old value.
        if (!enabled || cleanResult == null || !StorageRuntime.cleanConfig.isLruCleanReportEnabled()) {
            return;
        }

        // The record is written through the serial executor before the async metrics below, and
        // the two tasks may run in any order relative to each other.
        StorageRuntime.executor.runSerial(new Runnable() {
            @Override
            public void run() {
                recordStore.recordLruClean(frameworkBiz, cleanResult);
            }
        });

        StorageRuntime.executor.runAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject lruObj;
                // Only items with a positive size count toward the total and appear in the JSON,
                // so zero or negative sizes are left out of both.
                long lrucleanSuccessSize = 0;

                if (cleanResult.cleanItems != null) {
                    lruObj = new JSONObject();
                    for (CleanItem item : cleanResult.cleanItems) {
                        if (item.size > 0) {
                            lrucleanSuccessSize += item.size;
                            try {
                                // Success keys leave out version and suffix: group "img", name "a"
                                // gives "img_a". Two items with the same key keep only the last
                                // size in the JSON but both add to the total.
                                lruObj.put(buildKey(item.group, item.name, -1, null), item.size);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Map<String, Object> ext = new HashMap<String, Object>();
                    ext.put("framework", frameworkBiz);
                    ext.put("clean_strategy", 4);
                    ext.put("user_storage_type", getUserStorageType());
                    ext.put("autoCleanABTestKey", getAutoCleanABTestKey(frameworkBiz));
                    // Sent only when cleanItems is non-null; an empty list still produces a report
                    // with size 0 and an empty object.
                    StorageRuntime.reportFull("cipsm.lruclean", "", lrucleanSuccessSize, ext, false, "m2", lruObj.toString());
                    Log.i("CIPSStrategy", "cipsm.lruclean " + ext);
                }

                long lrucleanFailSize = 0;
                if (cleanResult.failedItems != null) {
                    JSONObject failedObj = new JSONObject();
                    for (CleanItem item : cleanResult.failedItems) {
                        if (item.size > 0) {
                            lrucleanFailSize += item.size;
                            try {
                                // Failed keys include version and suffix: group "img", name "a",
                                // version 2, suffix "zip" gives "img_a_2_zip".
                                failedObj.put(buildKey(item.group, item.name, item.version, item.suffix), item.size);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("framework", frameworkBiz);
                    ext.put("clean_strategy", 4);
                    ext.put("user_storage_type", getUserStorageType());
                    ext.put("autoCleanABTestKey", getAutoCleanABTestKey(frameworkBiz));
                    StorageRuntime.reportFull("cipsm.lruclean.failed", "", lrucleanFailSize, ext, false, "m2", failedObj.toString());
                    Log.i("CIPSStrategy", "cipsm.lruclean.failed " + ext);
                }

                // A framework key that does not parse becomes -1, which has no rule and falls to
                // the default config for "-1".
                LruConfig lruConfig = numericKey
                        ? getLruConfig(StorageUtils.parseIntOrDefault(frameworkBiz, -1))
                        : getLruConfig(frameworkBiz);
                //LRU上限小于10240时单独上报
                if (lruConfig.maxSize < 10 * 1024) {
                    LruReporter.report(
                            frameworkBiz,
                            lruConfig,
                            cleanResult.count,
                            lrucleanSuccessSize,
                            lrucleanFailSize);
                }
            }
        });
        //上报LRU清理结果后标记为LRU清理策略
        cleanStrategy = 4;
    }

    private static String buildKey(String group, String name, int version, String type) {
        // Parts are joined with underscores; an empty group still leaves the separator before the
        // name, so name "a" alone gives "_a".
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(group)) {
            sb.append(group);
        }
        if (!TextUtils.isEmpty(name)) {
            sb.append("_").append(name);
        }

        // Versions of 0 or less are left out, which is why success keys pass -1.
        if (version > 0) {
            sb.append("_").append(version);
        }
        if (!TextUtils.isEmpty(type)) {
            sb.append("_").append(type);
        }
        return sb.toString();
    }

    public static void reportFileDownload(@CIPSFramework final int frameworkId,
                                          final DownloadStatistics downloadStatistics) {
        // Download reports key by the framework id string, the same key space as the bizType
        // overload.
        reportFileDownloadInternal(String.valueOf(frameworkId), downloadStatistics);
    }

    public static void reportFileDownload(String bizType, final DownloadStatistics downloadStatistics) {
        reportFileDownloadInternal(bizType, downloadStatistics);
    }

    private static void reportFileDownloadInternal(final String frameworkBiz,
                                                   final DownloadStatistics downloadStatistics) {
        // Same gating as LRU reports; file downloads never change cleanStrategy.
        if (!enabled || downloadStatistics == null || !StorageRuntime.cleanConfig.isFileDownloadReportEnabled()) {
            return;
        }
        StorageRuntime.executor.runSerial(new Runnable() {
            @Override
            public void run() {
                recordStore.recordFileDownload(frameworkBiz, downloadStatistics);
            }
        });

        StorageRuntime.executor.runAsync(new Runnable() {
            @Override
            public void run() {
                JSONObject downloadObj;
                long downloadSize = 0;

                // A null item list skips the metric entirely, while the serial record above has
                // already been queued.
                if (downloadStatistics.items != null) {
                    downloadObj = new JSONObject();
                    for (DownloadItem item : downloadStatistics.items) {
                        if (item.size > 0) {
                            downloadSize += item.size;
                            try {
                                downloadObj.put(buildKey(item.group, item.name, -1, null), item.size);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("framework", frameworkBiz);
                    ext.put("user_storage_type", getUserStorageType());
                    ext.put("autoCleanABTestKey", getAutoCleanABTestKey(frameworkBiz));
                    StorageRuntime.reportFull("cipsm.filedownload", "", downloadSize, ext, false, "m2", downloadObj.toString());
                    Log.i("CIPSStrategy", "cipsm.filedownload " + ext);
                }
            }
        });
    }

    public static void registerOneTouchCleanHandler(@CIPSFramework int frameworkId,
                                                    Callable<CleanResult> clean) {
        // Registrations before enable() are dropped and never run by one-touch clean.
        if (!enabled) {
            return;
        }
        // ConcurrentHashMap rejects null values, so a null handler throws NullPointerException
        // here.
        oneTouchCleanHandlers.put(frameworkId, clean);
        Log.w(CIPSStrategy.class.getSimpleName(), "registerOneTouchCleanHandler: " + frameworkId);
    }

    public static void triggerActiveClean(final CleanCallback cleanCallback) {
        if (cleanCallback == null) {
            LoggerProvider.getLogger().log("CIPSStrategy", "onActiveCleanTriggered cleanCallback为空直接返回");
            return;
        }
        // With one-touch clean disabled, the callback runs synchronously on the caller thread with
        // only the system cache size; otherwise it runs later on an executor thread.
        if (!isCleanEnabled()) {
            long cleanTotalSize = getTotalCacheSize();
            cleanCallback.onCleaned(cleanTotalSize);
            LoggerProvider.getLogger().log("CIPSStrategy", "onActiveCleanTriggered cleanTotalSize:", cleanTotalSize);
            return;
        }
        // Setting 999 before scheduling makes isPredownloadDisabled block predownloads at once,
        // even while the clean is still running.
        cleanStrategy = 999;
        runOneTouchClean(cleanCallback, cleanStrategy);
    }

    private static long getTotalCacheSize() {
        long size = 0;
        try {
            // Any exception stops the sum and returns what was counted so far, so the result can
            // be low but the call never fails.
            size = size + FileSizeUtils.getFileSize(StorageRuntime.appContext.getCacheDir());
            String state = Environment.getExternalStorageState();
            // The external cache and the two database files are counted only when external storage
            // is mounted.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File externalCacheDir = StorageRuntime.appContext.getExternalCacheDir();
                if (externalCacheDir != null) {
                    size = size + FileSizeUtils.getFileSize(externalCacheDir);
                }
                // The two database files are measured and then deleted, so calling this both
                // reports their size and removes them.
                size =
                        size + FileSizeUtils.getFileSize(StorageRuntime.appContext.getDatabasePath("webview.db"));
                size = size +
                        FileSizeUtils.getFileSize(StorageRuntime.appContext.getDatabasePath("webviewCache.db"));
                StorageRuntime.appContext.deleteDatabase("webview.db");
                StorageRuntime.appContext.deleteDatabase("webviewCache.db");
            }
        } catch (Throwable e) {
        }
        return size;
    }

    private static void runOneTouchClean(final CleanCallback cleanCallback, final int cleanStrategy) {
        // All handlers run one after another on a single async task, so a slow handler delays the
        // rest and the callback.
        StorageRuntime.executor.runAsync(new Runnable() {
            @Override
            public void run() {
                long oneTouchCleanSuccessSize = 0;
                // Iterating the concurrent map sees a consistent view even if handlers are
                // registered during the clean.
                for (Map.Entry<Integer, Callable<CleanResult>> entry : CIPSStrategy.oneTouchCleanHandlers.entrySet()) {
                    final int frameworkId = entry.getKey();
                    Callable<CleanResult> clean = entry.getValue();
                    //上报清理结果数据扩充
                    JSONArray extra = new JSONArray();
                    long cleanSuccessSize = 0;
                    long cleanFailedSize = 0;
                    try {
                        if (clean != null) {
                            // A handler that throws, returns null, or has null cleanItems
                            // contributes 0 and reports an empty extra array, but a report is
                            // still sent for that framework.
                            CleanResult result = clean.call();
                            if (result != null && result.cleanItems != null) {
                                // 成功大小只在完整统计后生效
                                long successSum = 0;
                                // Unlike the LRU report, sizes are summed without filtering, so a
                                // negative item size lowers the total.
                                for (CleanItem item : result.cleanItems) {
                                    successSum += item.size;
                                }
                                // The sum is assigned only after the loop, so an exception inside
                                // it leaves this framework's success at 0.
                                cleanSuccessSize = successSum;
                                if (result.failedItems != null) {
                                    for (CleanItem item : result.failedItems) {
                                        cleanFailedSize += item.size;
                                    }
                                }
                                JSONObject sizeObj = new JSONObject();
                                sizeObj.put("framework", frameworkId);
                                sizeObj.put("cleanSuccessSize", cleanSuccessSize);
                                sizeObj.put("cleanFailedSize", cleanFailedSize);
                                extra.put(sizeObj);
                            }
                        }
                    } catch (Throwable e) {
                    }
                    oneTouchCleanSuccessSize += cleanSuccessSize;
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("user_storage_type", getUserStorageType());
                    ext.put("clean_strategy", cleanStrategy);
                    ext.put("autoCleanABTestKey", getAutoCleanABTestKey(frameworkId));
                    StorageRuntime
                            .reportFull("cipsm.onetouchclean", "", cleanSuccessSize, ext, false, "m2", extra.toString());
                    Log.i("CIPSStrategy", "cipsm.onetouchclean " + cleanSuccessSize + " " + ext);
                }
                // The cache size is measured after every handler ran, so the callback total is the
                // sum of handler results plus what remains in the cache directories.
                long cleanTotalSize = oneTouchCleanSuccessSize + CIPSStrategy.getTotalCacheSize();
                cleanCallback.onCleaned(cleanTotalSize);
                LoggerProvider.getLogger().log("CIPSStrategy", "onCleanTriggered cleanTotalSize:", cleanTotalSize);
            }
        });
    }

    public static long getTotalStorageSize() {
        // Both sizes use the data partition and the same helper, so the 12% and config ratio
        // checks compare like with like.
        return FileSizeUtils.getTotalBytes(new StatFs(Environment.getDataDirectory().getPath()));
    }

    public static long getAvailableStorageSize() {
        return FileSizeUtils.getAvailableBytes(new StatFs(Environment.getDataDirectory().getPath()));
    }

    public static void enable() {
        // Nothing here turns reporting off again once it is on.
        enabled = true;
    }

    /**
     * Returned by one-touch handlers and passed to LRU reports; count goes to LruReporter and the
     * item lists feed the size sums and JSON keys.
     */
    public static class CleanResult {
        public int count;
        public long totalSize;
        public List<CleanItem> cleanItems;
        public List<CleanItem> failedItems;
        public int strategy;
        public Map<String, String> extras;
    }

    /**
     * Version and suffix only reach the report keys for failed items; success keys use group and
     * name alone.
     */
    public static class CleanItem {
        public String group;
        public String name;
        public long size;
        public int version;
        public String suffix;
    }

    public static class DownloadStatistics {
        /**
         * A null list makes the download report send nothing.
         */
        public List<DownloadItem> items;
    }

    public static class DownloadItem {
        public String group;
        public String name;
        public long size;
    }

    public static class LruConfig {
        /**
         * Compared against 10 * 1024 to decide whether LruReporter gets a separate report.
         */
        public int maxSize;
        public int duration;
        /**
         * Strategy codes: 4 max-size LRU, 5 duration LRU, 6 duration-and-size LRU.
         */
        public int strategy = 4;
        public int maxDepth;
        public List<String> whitelist; //被保护的文件名列表

        public LruConfig(int maxSize, int duration, List<String> whitelist) {
            this.maxSize = maxSize;
            this.duration = duration;
            this.whitelist = whitelist;
        }

        /**
         * Leaves the whitelist null, so no file is protected.
         */
        public LruConfig(final int maxSize, int duration) {
            this.maxSize = maxSize;
            this.duration = duration;
        }


        public LruConfig(int maxSize, int duration, List<String> whitelist, String name) {
            this(maxSize, duration, whitelist);
            // An unrecognized name keeps the default strategy 4.
            if (TextUtils.equals("max_size_lru", name)) {
                strategy = 4;
            } else if (TextUtils.equals("duration_lru", name)) {
                strategy = 5;
            } else if (TextUtils.equals("duration_size_lru", name)) {
                strategy = 6;
            }
        }

        @Override
        public String toString() {
            return "maxSize:" + maxSize + ",duration:" + duration + ",strategy:" + strategy + ",whitelist:" + whitelist;
        }

        static class DefaultLruConfigs {

            /**
             * The two-argument values read as maxSize then duration; the low-frequency variants
             * keep less or expire sooner.
             */
            static final LruConfig mrnNormal = new LruConfig(150, 3);
            static final LruConfig mrnLowFreq = new LruConfig(0, 1);
            static final LruConfig mmpNormal = new LruConfig(90, 0);
            static final LruConfig mmpLowFreq = new LruConfig(20, 0);
            static final LruConfig mscNormal = new LruConfig(80, 0);
            static final LruConfig mscLowFreq = new LruConfig(20, 0);

            /**
             * Fixed-size list from Arrays.asList, shared by both titansx configs; adding to it
             * throws.
             */
            static final List<String> titansxWhitelist =
                    Arrays.asList("titansx_46c2390461a417a1798f0087e9e521ff",
                            "titansx_67e996c17b316828199b9e5abdb8d6de");
            //  titansx白名单文件，这两个文件需要保护
            static final LruConfig titansxNormal = new LruConfig(90, 0, titansxWhitelist);
            static final LruConfig titansxLowFreq = new LruConfig(20, 0, titansxWhitelist);


            static final LruConfig durationLru =
                    new LruConfig(10 * 1024, 14, null, "duration_lru");
            /**
             * Fallback for empty or unknown keys.
             */
            static final LruConfig defaultConfig = new LruConfig(10 * 1024, 365);

            static LruConfig forId(int frameworkId, boolean lowFreq) {
                return forKey(String.valueOf(frameworkId), lowFreq);
            }

            /**
             * Keys match either a numeric id or a name in any case; id 5 has only a numeric form.
             */
            static LruConfig forKey(String key, boolean lowFreq) {
                // An empty or null key returns the default config, never null.
                if (TextUtils.isEmpty(key)) {
                    return defaultConfig;
                }
                if (TextUtils.equals(key, String.valueOf(1)) || TextUtils
                        .equals("mrn", key.toLowerCase())) {
                    return lowFreq ? mrnLowFreq : mrnNormal;
                }
                if (TextUtils.equals(key, String.valueOf(2)) || TextUtils
                        .equals("mmp", key.toLowerCase())) {
                    return lowFreq ? mmpLowFreq : mmpNormal;
                }
                if (TextUtils.equals(key, String.valueOf(3)) || TextUtils
                        .equals("msc", key.toLowerCase())) {
                    return lowFreq ? mscLowFreq : mscNormal;
                }
                if (TextUtils
                        .equals(key, String.valueOf(4))
                        || TextUtils.equals("titansx", key.toLowerCase())) {
                    return lowFreq ? titansxLowFreq : titansxNormal;
                }
                if (TextUtils
                        .equals(key, String.valueOf(5))) {
                    // Duration LRU ignores the low-frequency flag and is the same for every user.
                    return durationLru;
                }
                return defaultConfig;
            }
        }
    }

    public static class FrequencyConfig {
        /**
         * Checked before anything else in the trading experiment; when false the experiment status
         * is -1.
         */
        boolean enabled;
        /**
         * Fraction of total storage that free space must fall below, for example 0.1 for 10%.
         */
        double ratio;
        /**
         * Active-day count must be strictly below this value for a user to qualify.
         */
        int activeDays;

        public FrequencyConfig(boolean enabled, double ratio, int activeDays) {
            this.enabled = enabled;
            this.ratio = ratio;
            this.activeDays = activeDays;
        }
    }

    public interface CleanCallback {
        /**
         * Receives bytes freed by handlers plus the measured cache size; called once per active
         * clean.
         */
        void onCleaned(long cleanTotalSize);
    }

    /**
     * Source-only retention: the marker is gone after compiling and puts no runtime check on the
     * ids passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSFramework {
    }

    /**
     * Also source-only; with no members it adds no check of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CIPSCleanFailedType {

    }
}
