/*
 * Gathers app and device storage figures and sends them as metrics, at most once per 24-hour
 * throttle stamp. In normal mode, the first move to background unregisters the listener and starts
 * a worker thread. In delayed-report mode, an idle task calls triggerReport instead, which runs on
 * the caller's thread. Both paths go through runMetrics, which fills the shared static
 * reportParams map, lets each report merge it into its tags, then nulls it and trims the
 * configured channels. storageCenter and appContext must be set before either path runs.
 */
package com.meituan.android.cipstoragemetrics;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CacheSizeStats;
import com.meituan.android.cipstorage.PathResolver;
import com.meituan.android.cipstorage.StorageRuntime;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.cipstorage.StrategyController;
import com.meituan.android.cipstorage.util.LoggerProvider;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.babel.MQC;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.user.UserCenter;
import com.meituan.android.privacy.interfaces.IPermissionGuard;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.lifecycle.ForegroundListener;
import com.sankuai.meituan.lifecycle.LifecycleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StorageMetricsReporter implements ForegroundListener {


    /**
     * Drawn once per process, in the range [0, 1). isSampled compares it with
     * MetricsConfig.sampleRate, so at a rate of 0.1 about one process in ten sends channel usage,
     * and at 1 every process does.
     */
    private static final double randomSample = Math.random();
    /**
     * Each name adds one autoCleanABTestKey_ tag to the channel-usage and detailed reports.
     */
    private static final String[] autoCleanChannels = {"MRN", "MMP", "MSC", "KNB", "MGC", "MACH"};
    private static CIPStorageCenter storageCenter;
    private static Context appContext;
    /**
     * Null until isDisabled first runs; after that, the delayed-report setting is not read again
     * in this process.
     */
    private static Boolean disabledCache = null;
    private static StorageMetricsReporter instance;
    /**
     * Built anew by collectBasicMetrics and nulled by clearParams; the report methods read it only
     * between those two calls.
     */
    private static Map<String, Object> reportParams;
    private static boolean throttleDaily = true;
    private String reportChannel;


    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        // Unregistering first means this listener reacts to one background move only, even when
        // the run is then skipped.
        LifecycleManager.getInstance().removeForegroundListener(this);
        if (!isDisabled()) {
            if (throttleDaily) {
                long lastTime = storageCenter.getLong("metricsTimestamp", 0);
                // A stamp of 0 means there was no earlier run; a stamp less than 86400000 ms (24
                // hours) old skips this run.
                if (lastTime > 0 && System.currentTimeMillis() - lastTime < 86400000L) {
                    return;
                } else {
                    // The stamp is written before the work starts, so a run that later fails still
                    // counts toward the 24-hour limit.
                    storageCenter.setLong("metricsTimestamp", System.currentTimeMillis());
                }
            }
            // Runs on a new named thread so that onBackground returns at once.
            Jarvis.newThread("mtplatform_cipsMetrics", new Runnable() {
                @Override
                public void run() {
                    runMetrics(false);
                }
            }).start();
        }
    }

    // 延迟上报模式下由空闲任务触发，每天最多一次
    public static void triggerReport() {
        if (instance != null) {
            // Runs only when the delayed-report setting is on. onBackground acts only when it is
            // off, and the setting is read once per process, so the two paths never both report.
            if (isDisabled()) {
                long lastTime = storageCenter.getLong("metricsTimestamp", 0);
                // Runs when no stamp exists or the last one is at least 24 hours old, and restamps
                // before measuring on the calling thread.
                if (0 == lastTime || System.currentTimeMillis() - lastTime >= 86400000L) {
                    storageCenter.setLong("metricsTimestamp", System.currentTimeMillis());
                    instance.runMetrics(true);
                }
            }
        }
    }

    /**
     * Order matters: the reports need reportParams from collectBasicMetrics, and clearParams must
     * follow them. Any Throwable is printed, so a failing report also skips the trim step.
     */
    private void runMetrics(boolean isAfterIdleTask) {
        try {
            collectBasicMetrics(isAfterIdleTask);
            runAllReports();
            clearParams();
            trimMmkvChannels();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void collectBasicMetrics(boolean isAfterIdleTask) {
        // A fresh map on each run, so a legacy-report thread still reading the previous run's map
        // is not affected.
        reportParams = new HashMap<>();
        CIPStorageCenter center = CIPStorageCenter.instance(appContext, "mtplatform_cipsMetrics");
        reportParams.put("active_days", center.getInteger("active_days", 0));
        reportParams.put("device_total", StorageSizer.getTotalStorage());
        reportParams.put("device_available", StorageSizer.getAvailableStorage());
        reportParams.put("days_since_first_use", center.getLong("days_since_first_use", 0));
        reportParams.put("isAfterIdleTask", isAfterIdleTask);
        // lfls_l holds the low-frequency flag saved by the previous run. The -1 default means
        // there is none, so the first run omits it.
        int lfls_l = center.getInteger("lfls_l", -1);
        if (lfls_l >= 0) {
            reportParams.put("lfls_l", lfls_l);
        }
        int lfls = CIPSStrategy.isLowFreqUser() ? 1 : 0;
        reportParams.put("lfls", lfls);
        // Saved after being read, so the next run can send it as lfls_l beside its own value.
        center.setInteger("lfls_l", lfls);
        reportParams.put("lfls_trans", CIPSStrategy.getLowFreqTransStatus());
        if (UserCenter.getInstance().isLogin()) {
            reportParams.put("user_id", UserCenter.getInstance().getUser().id);
        } else {
            reportParams.put("user_id", 0);
        }
        reportParams.put("isStorageSensitive", CIPSStrategy.isStorageSensitive());
        String testCaseId = center.getString("config_version", "");
        if (!TextUtils.isEmpty(testCaseId)) {
            reportParams.put("test_config_version", testCaseId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageSizer.StorageUsage usage = StorageSizer.getStorageUsage(appContext);
            if (usage != null) {
                reportParams.put("app_storage_data", usage.totalSize);
            }
        }
    }

    private void clearParams() {
        // The legacy-report thread already holds its own reference, so nulling the field does not
        // cut it off.
        reportParams = null;
    }

    private static boolean isStorageEnabled() {
        return StorageRuntime.cleanConfig.isEnabled();
    }

    private static boolean isDisabled() {
        if (disabledCache == null) {
            disabledCache = StrategyController.getInstance().isStorageReportDelay();
        }
        return disabledCache;
    }

    private void trimMmkvChannels() {
        // Each listed channel is logged before and after trim(), with its file length and used
        // size, so the log shows what trimming freed. File.length() gives 0 for a missing file.
        if (MetricsConfig.trimMmkvEnabled &&
                MetricsConfig.trimMmkvChannels != null && !MetricsConfig.trimMmkvChannels.isEmpty()) {
            for (String channel : MetricsConfig.trimMmkvChannels) {
                CIPStorageCenter storage = CIPStorageCenter.instance(appContext, channel);
                String mmkvPath = PathResolver.getPath(channel, StorageScope.ALL_SCOPES);
                LoggerProvider.getLogger().log("FileMetrics", "trimMMKV beforeTrim channel:", channel,
                        "fileSize:", new File(mmkvPath).length(),
                        "used:", storage.getKVFileUsedSize());
                storage.trim();
                LoggerProvider.getLogger().log("FileMetrics", "trimMMKV afterTrim channel:", channel,
                        "fileSize:", new File(mmkvPath).length(),
                        "used:", storage.getKVFileUsedSize());
            }
        } else {
            LoggerProvider.getLogger().log("FileMetrics", "trimMMKV failed, trimMMKVEnable:",
                    MetricsConfig.trimMmkvEnabled,
                    "trimMMKVChannelList:", MetricsConfig.trimMmkvChannels);
        }
    }

    private void reportDeviceStorage() {
        // One extras map is reused: filled with the total, sent, cleared, then filled with the
        // available space.
        Map<String, Object> dummyData = new HashMap<>();
        long total = StorageSizer.getTotalStorage();
        dummyData.put("internal", total);
        reportDetailed("storage.device", "all", "total", dummyData, total, reportParams);
        dummyData.clear();
        long available = StorageSizer.getAvailableStorage();
        dummyData.put("internal", available);
        reportDetailed("storage.device", "all", "available", dummyData, available, reportParams);
        // Both storage permission statuses become tags only when a guard exists. Any error in this
        // block is swallowed, so the install report cannot stop channel usage or the legacy report
        // from running.
        try {
            Map<String, Object> data = new HashMap<>();
            IPermissionGuard guard = Privacy.createPermissionGuard();
            if (guard != null) {
                int status = guard.checkPermission(appContext, "Storage.write", "__checkOnly");
                data.put("sd-w", status);
                status = guard.checkPermission(appContext, "Storage.read", "__checkOnly");
                data.put("sd-r", status);
            }
            // The installed size is the size of the directory holding the app's package file, or 0
            // when that file has no parent.
            File installFile = new File(appContext.getPackageResourcePath()).getParentFile();
            long size = installFile == null ? 0 : StorageSizer.getDirectorySize(installFile, null);
            data.putAll(reportParams);
            reportMetric("storage.installed", size, data);
        } catch (Throwable ignore) {
            // 上报异常，不需要上报
        }
    }

    private void reportAppStorage() {
        Map<String, Object> dummyData = new HashMap<>();
        StorageSizer.StorageUsage usage = StorageSizer.getAppStorageUsage(appContext, false);
        dummyData.put("internal-cache", usage.internalCache);
        if (usage.internalCode > 0) {
            dummyData.put("internal-code", usage.internalCode);
        }
        // The previous run's total and its time are attached only when a positive total was
        // stored.
        long lastTotal = storageCenter.getLong("storage.app.last", -1);
        if (lastTotal > 0) {
            dummyData.put("storage.app.last", lastTotal);
            long lastTs = storageCenter.getLong("last_ts", -1);
            dummyData.put("last_ts", lastTs);
        }
        // save & report
        long total = usage.totalSize;
        reportDetailed("storage.app", "all", "total", dummyData, total, reportParams);
        // total 只存第一次的
        double originTotal = storageCenter.getDouble("total_size", 0);
        if (originTotal <= 0) {
            storageCenter.setDouble("total_size", total);
        }
        // Stored after reporting, so the next run sees this run's total as storage.app.last.
        storageCenter.setLong("storage.app.last", total);
        storageCenter.setLong("last_ts", System.currentTimeMillis());


        // 大数据的时候，产生详细日志
        double mb = 1.0 * total / 1048576.0;
        // Above MetricsConfig.largeStorageThresholdMb (1228.8 by default), a directory breakdown
        // is sent too. For example, 1610612736 bytes is 1536 MB and qualifies.
        if (mb > MetricsConfig.largeStorageThresholdMb) {
            // open dir and get details
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Rounded to two decimals for the breakdown's total_size, so 1610612736 bytes
                // gives 1536.0.
                mb = Math.round(total * 100.0 / 1048576.0) / 100.0;
                reportStorageDetail(mb);
            }
        }
    }

    /**
     * Runs on its own thread with the params map that was captured before clearParams nulled the
     * field.
     */
    private void reportLegacyAppStorage(Map<String, Object> params) {
        Map<String, Object> dummyData = new HashMap<>();

        long t = SystemClock.elapsedRealtime();
        List<StorageSizer.PathSize> storagePaths = new ArrayList<>();
        // Each scan fills storagePaths with per-path sizes. The list is cleared after each use, so
        // paths from one directory never reach the next report.
        long internal = StorageSizer.getDirectorySize(StorageSizer.getDataDir(appContext), storagePaths);
        // The whole data directory is reported with other set, which skips its files/ and cache/
        // entries because those are reported separately below.
        reportLargestPaths(storagePaths, "internal", "other", true, params);
        storagePaths.clear();
        long internalCache = StorageSizer.getDirectorySize(appContext.getCacheDir(), storagePaths);
        dummyData.put("internal-cache", internalCache);
        reportLargestPaths(storagePaths, "internal", "cache", false, params);
        storagePaths.clear();
        long internalDoc = StorageSizer.getDirectorySize(appContext.getFilesDir(), storagePaths);
        dummyData.put("internal-doc", internalDoc);
        reportLargestPaths(storagePaths, "internal", "doc", false, params);
        storagePaths.clear();
        long internalPref = StorageSizer.getDirectorySize(StorageSizer.getPrefDir(appContext), null);
        dummyData.put("internal-pref", internalPref);
        // The remainder after the measured parts: internal 500, cache 200, pref 10 and doc 150
        // give an other of 140, in the same unit.
        dummyData.put("internal-other", internal - internalCache - internalPref - internalDoc);

        long external = StorageSizer.getDirectorySize(StorageSizer.getExternalDataDir(appContext), storagePaths);
        reportLargestPaths(storagePaths, "external", "other", true, params);
        storagePaths.clear();
        long externalCache = StorageSizer.getDirectorySize(appContext.getExternalCacheDir(), storagePaths);
        dummyData.put("external-cache", externalCache);
        reportLargestPaths(storagePaths, "external", "cache", false, params);
        storagePaths.clear();
        long externalDoc = StorageSizer.getDirectorySize(appContext.getExternalFilesDir(""), storagePaths);
        dummyData.put("external-doc", externalDoc);
        reportLargestPaths(storagePaths, "external", "doc", false, params);
        storagePaths.clear();
        // The external side has no pref part, so other is the total minus cache and doc.
        dummyData.put("external-other", external - externalCache - externalDoc);
        // Elapsed milliseconds for all the scans above, sent as storage.app-cost.
        long cost = SystemClock.elapsedRealtime() - t;
        dummyData.put("storage.app-cost", cost);
        reportDetailed("storage.app.old", "all", "total", dummyData, internal + external, params);
    }

    private void reportChannelUsage() {
        HashMap<String, Object> storageSizes = new HashMap<>();
        HashMap<String, Object> cacheSizes = new HashMap<>();
        HashMap<String, Object> totalSizes = new HashMap<>();
        HashMap<String, Object> ddloadParams = new HashMap<>();
        // Scans each channel's usage. ddload is split into its subdirectories instead of being
        // reported as one entry.
        Map<String, CacheSizeStats> stats = CIPStorageCenter.scanChannelUsage(appContext, true);
        for (Map.Entry<String, CacheSizeStats> entry : stats.entrySet()) {
            CacheSizeStats value = entry.getValue();
            String key = entry.getKey();
            if ("ddload".equals(key)) {
                collectDdloadUsage(value, ddloadParams, storageSizes, cacheSizes, totalSizes);
            } else {
                putChannelSizes(value, key, storageSizes, cacheSizes, totalSizes);
            }
        }

        // A copy, so adding tags here leaves reportParams unchanged.
        HashMap<String, Object> dummyData = new HashMap<>(reportParams);
        // 上报实验数据
        for (String key : autoCleanChannels) {
           dummyData.put("autoCleanABTestKey_" + key, CIPSStrategy.getAutoCleanABTestKey(key));
        }
        LoggerProvider.getLogger().log("FileMetrics", "reportCIPSStorage:", dummyData);
        // The same metric is sent three times with value 0. The type tag is changed on the shared
        // map between sends, and each send carries one size map as extras.
        dummyData.put("type", "storage");
        reportMetricWithTags("cips.channel.size", 0L, dummyData, storageSizes);
        dummyData.put("type", "cache");
        reportMetricWithTags("cips.channel.size", 0L, dummyData, cacheSizes);
        dummyData.put("type", "total");
        reportMetricWithTags("cips.channel.size", 0L, dummyData, totalSizes);
    }

    private void putChannelSizes(CacheSizeStats stats, String channel,
                                 HashMap<String, Object> storageSizes,
                                 HashMap<String, Object> cacheSizes,
                                 HashMap<String, Object> totalSizes) {
        // Converts bytes to megabytes: 5242880 bytes gives 5.0. Storage sums readCount and
        // totalSize, cache sums writeCount and fileCount, and total adds deleteCount on top.
        double storage = 1.0 * (stats.readCount + stats.totalSize) / 1048576.0;
        double cache = 1.0 * (stats.writeCount + stats.fileCount) / 1048576.0;
        double total = storage + cache + 1.0 * (stats.deleteCount) / 1048576.0;
        // 只上报大于0.01的数据
        if (storage > 0.01) {
            storageSizes.put(channel, storage);
        }
        if (cache > 0.01) {
            cacheSizes.put(channel, cache);
        }
        if (total > 0.01) {
            totalSizes.put(channel, total);
        }
    }

    // 按 ddload 子目录拆分统计
    private void collectDdloadUsage(CacheSizeStats ddload, Map<String, Object> ddloadParams,
                                    HashMap<String, Object> storageSizes,
                                    HashMap<String, Object> cacheSizes,
                                    HashMap<String, Object> totalSizes) {
        Map<String, CacheSizeStats> dd = new HashMap<>();
        ddloadParams.put("ddTotal", ddload.writeCount + ddload.readCount);
        // The STORAGE_ONLY directory fills readCount and the DEFAULT one fills writeCount, so for
        // each subchannel putChannelSizes reports the first as storage and the second as cache.
        File defaultDir = CIPStorageCenter.requestFilePath(appContext, "ddload", null, StorageScope.STORAGE_ONLY);
        scanDdloadDir(defaultDir, dd, false);
        File storageDir = CIPStorageCenter.requestFilePath(appContext, "ddload", null, StorageScope.DEFAULT);
        scanDdloadDir(storageDir, dd, true);
        for (Map.Entry<String, CacheSizeStats> entry : dd.entrySet()) {
            putChannelSizes(entry.getValue(), entry.getKey(), storageSizes, cacheSizes, totalSizes);
        }
    }

    private void scanDdloadDir(File dir, Map<String, CacheSizeStats> dd, boolean normal) {
        File[] ddloadChildren = dir.listFiles();
        // A missing, unreadable or empty directory adds nothing.
        if (ddloadChildren == null || ddloadChildren.length < 1) {
            return;
        }
        for (File subDir : ddloadChildren) {
            // Names are normalized and prefixed with "ddd::", so subdirectories that differ only
            // in numeric segments share one entry, and both scans write into that same entry.
            String ddChannel = filterNumericSegments(subDir.getName());
            ddChannel = "ddd::" + ddChannel;
            long size = StorageSizer.getDirectorySize(subDir, null);
            CacheSizeStats ds = dd.get(ddChannel);
            if (ds == null) {
                ds = new CacheSizeStats();
                dd.put(ddChannel, ds);
            }
            if (normal) {
                ds.writeCount = size;
            } else {
                ds.readCount = size;
            }
        }
    }

    /**
     * For "bundle_1234_v2": bundle has no digits and stays, 1234 is all digits and is dropped, and
     * v2 is exactly half digits and stays, giving "bundle_v2". An all-numeric name gives an empty
     * string.
     */
    static String filterNumericSegments(String name) {
        String[] segs = name.split("_");
        StringBuilder sb = new StringBuilder();
        // 按下划线切分，数字字符数超过一半的段被忽略
        // 第一个保留的段前不加下划线
        boolean skip = true;
        for (String seg : segs) {
            int hex = 0;
            for (int i = 0, len = seg.length(); i < len; i++) {
                char c = seg.charAt(i);
                if (c >= '0' && c <= '9') {
                    hex++;
                }
            }
            int length = seg.length();
            if (hex * 2 > length) {
                continue;
            }
            if (!skip) {
                sb.append("_");
            } else {
                skip = false;
            }
            sb.append(seg);
        }
        return sb.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void reportStorageDetail(double mb) {
        if (!isStorageEnabled()) {
            return;
        }
        // Walks the parent of the files directory, using detailSizeThresholdMb as the cutoff for
        // listing entries separately.
        DirectorySizeCalculator.FileInfo root = DirectorySizeCalculator.calculate(
                appContext.getFilesDir().getParentFile().toPath(), MetricsConfig.detailSizeThresholdMb);
        if (root.getFiles().isEmpty()) {
            return;
        }
        // The calculator's root is a holder whose first child is the walked directory, so that
        // child is what goes into the JSON details. Transient fields such as the byte counts are
        // left out.
        String gsMsg = new Gson().toJson(root.getFiles().get(0));
        // Insertion order puts total_size first, ahead of the shared params.
        Map<String, Object> optional = new LinkedHashMap<>();
        optional.put("total_size", mb);
        optional.putAll(reportParams);
        String reportTag = "cips.largestoragedetail";
        // Low-frequency users are reported under their own tag.
        if (CIPSStrategy.isLowFreqUser()) {
            reportTag = "cips.lfls.largestoragedetail";
        }
        // The value is the holder's rounded size, which includes every file's bytes through
        // propagation.
        Babel.log(new Log.Builder(null)
                .reportChannel("metrics-meituan-android")
                .tag(reportTag)
                .value(root.getSize())
                .details(gsMsg)
                .lv4LocalStatus(true)
                .optional(optional)
                .build());
    }

    private static boolean isSampled() {
        return randomSample <= MetricsConfig.sampleRate;
    }

    private void runAllReports() {
        // Channel usage is sent only for sampled processes. The legacy report gets the current
        // params through a local reference, because clearParams nulls the field once this method
        // returns.
        reportAppStorage();
        reportDeviceStorage();
        if (isSampled()) {
            reportChannelUsage();
        }
        final Map<String, Object> params = reportParams;
        Jarvis.newThread("app_storage_old", new Runnable() {
            @Override
            public void run() {
                try {
                    reportLegacyAppStorage(params);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }).start();
    }

    private void reportLargestPaths(List<StorageSizer.PathSize> pathSizes, String dir, String type,
                                    boolean other, Map<String, Object> params) {
        if (pathSizes == null || pathSizes.isEmpty()) {
            return;
        }
        // Sorts largest first.
        Collections.sort(pathSizes, new Comparator<StorageSizer.PathSize>() {
            @Override
            public int compare(StorageSizer.PathSize o1, StorageSizer.PathSize o2) {
                if (o1.size < o2.size) {
                    return 1;
                }
                if (o1.size > o2.size) {
                    return -1;
                }
                return 0;
            }
        });
        int i = 0;
        Map<String, Object> dummyData = new HashMap<>();
        for (StorageSizer.PathSize pathSize : pathSizes) {
            // At most five paths are sent. cips/ is always skipped, files/ and cache/ are skipped
            // only when other is set, and skipped entries do not count toward the five.
            if (i >= 5) {
                break;
            }
            if (pathSize.path.equalsIgnoreCase("cips/")
                    || (other && (pathSize.path.equalsIgnoreCase("files/")
                    || pathSize.path.equalsIgnoreCase("cache/")))) {
                continue;
            }
            dummyData.clear();
            dummyData.put("type", dir);
            dummyData.put("purpose", type);
            dummyData.put("path", pathSize.path);
            // params is merged last, so a clashing key there would replace type, purpose or path.
            dummyData.putAll(params);
            reportMetric("storage.path", pathSize.size, dummyData);
            i++;
        }
    }

    private void reportMetric(String metricName, long value, Map<String, Object> data) {
        // The data map goes in the last argument and the extras slot is null. reportMetricWithTags
        // and reportDetailed use the same argument order but fill the extras slot.
        MQC.report("metrics_general", reportChannel, metricName, (double) value,
                null, null, data);
    }

    private void reportMetricWithTags(String metricName, long value, Map<String, Object> tags,
                                      Map<String, Object> extras) {
        MQC.report("metrics_general", reportChannel, metricName, (double) value,
                extras, null, tags);
    }

    private void reportDetailed(String metricName, String type, String purpose,
                                Map<String, Object> extra, long metricValue, Map<String, Object> data) {
        // Tags combine type, purpose, the given data and one A/B key per auto-clean channel; extra
        // is sent in the extras slot.
        Map<String, Object> dummyData = new HashMap<>();
        dummyData.put("type", type);
        dummyData.put("purpose", purpose);
        dummyData.putAll(data);
        // 上报实验数据
        for (String key : autoCleanChannels) {
            dummyData.put("autoCleanABTestKey_" + key, CIPSStrategy.getAutoCleanABTestKey(key));
        }
        LoggerProvider.getLogger().log("FileMetrics", "reportWithDetail:", dummyData);

        MQC.report("metrics_general", reportChannel, metricName, (double) metricValue,
                extra, null, dummyData);
    }

}
