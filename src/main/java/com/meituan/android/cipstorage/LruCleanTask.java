/*
 * Periodic task that enforces per-directory size limits from remote LRU rules. For each configured
 * directory, execute picks an LRU config and asks collectFilesToClean for the top-level children
 * to drop. collectFilesToClean drops candidates in TreeSet order until the directory's total size
 * fits under maxSize. The chosen paths are either deleted at once by cleanFiles, which reports the
 * freed bytes, or saved under "lru_marked_files" in the "mtplatform_cipsMetrics" storage for later
 * handling. Which of the two happens depends on whether background LRU cleaning is enabled
 * remotely.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.util.LoggerProvider;
import com.meituan.android.cipstorage.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class LruCleanTask extends StorageTaskScheduler.BaseTask {
    static long lastCleanStart = -1;
    static long lastCleanEnd = -1;
    /**
     * Gson-backed serializer for the directory-to-paths map saved by execute; deserialize swallows
     * parse errors and returns null instead of throwing.
     */
    public static final ObjectSerializer<Map<String, List<String>>> mapSerializer = new ObjectSerializer<Map<String, List<String>>>() {
        @Override
        public Map<String, List<String>> deserializeFromString(String content) {
            return deserialize(content);
        }

        @Override
        public String serializeAsString(Map<String, List<String>> object) {
            return serialize(object);
        }

        public Map<String, List<String>> deserialize(String content) {
            Map<String, List<String>> map = null;
            try {
                map = new Gson().fromJson(content, new TypeToken<Map<String, List<String>>>() {
                }.getType());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return map;
        }

        public String serialize(Map<String, List<String>> value) {
            return new Gson().toJson(value);
        }
    };

    @Override
    void execute(RemoteConfig remoteConfig) {
        Map<String, RemoteConfig.LruRule> lruRules = remoteConfig.getCustomLruConfigs();
        if (null == lruRules || lruRules.size() <= 0) {
            return;
        }

        // Read once per run, so every directory in this pass is handled the same way: deleted now
        // or only recorded.
        boolean backgroundLru = remoteConfig.isCustomLruBackgroundCleanEnabled();
        Map<String, List<String>> lruCleanFilesMap = new HashMap<>();
        for (Map.Entry<String, RemoteConfig.LruRule> lruRuleEntry : lruRules.entrySet()) {
            String clusterDir = lruRuleEntry.getKey();
            RemoteConfig.LruRule lruRule = lruRuleEntry.getValue();
            if (TextUtils.isEmpty(clusterDir)) {
                continue;
            }
            // A null config means no rule applies to this user for the directory, so the directory
            // is skipped.
            CIPSStrategy.LruConfig lruConfig = CIPSStrategy.selectLruConfig(lruRule);
            if (lruConfig == null) {
                LoggerProvider.getLogger().log("CIPSLRUCleanTask", "execute 普通用户未配置指定目录LRUConfig:", clusterDir);
                continue;
            }
            // The selected config object is changed in place before use; collectFilesToClean
            // itself only inspects the directory's direct children.
            lruConfig.maxDepth = 4;
            List<String> lruCleanFiles = collectFilesToClean(clusterDir, lruConfig);
            if (null == lruCleanFiles) {
                continue;
            }
            if (backgroundLru) {
                cleanFiles(clusterDir, lruCleanFiles);
            } else {
                lruCleanFilesMap.put(clusterDir, lruCleanFiles);
            }
        }
        // The whole map is written in one call, so the saved value reflects only the directories
        // recorded in this run.
        if (!lruCleanFilesMap.isEmpty()) {
            //存储记录的清理文件列表
            CIPStorageCenter.instance(StorageRuntime.appContext, "mtplatform_cipsMetrics").setObject("lru_marked_files", lruCleanFilesMap, mapSerializer);
            LoggerProvider.getLogger().log("CIPSLRUCleanTask", "execute lruCleanFilesMap:", lruCleanFilesMap);
        }
    }

    /**
     * Returns the absolute paths to remove, or null when the path is not a directory, is empty, or
     * already fits under maxSize. Every child's size counts toward the total. Only children for
     * which isFileExcluded(whitelist, file, false) returns true become removal candidates.
     */
    List<String> collectFilesToClean(final String rootPath, CIPSStrategy.LruConfig lruConfig) {
        File rootFile = new File(rootPath);
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            LoggerProvider.getLogger().log("CIPSLRUCleanTask", "recordLruMaxSizeCleanOneDepth rootFile不存在或不是目录:", rootPath);
            return null;
        }
        final File[] children = rootFile.listFiles();
        if (null == children || children.length <= 0) {
            LoggerProvider.getLogger().log("CIPSLRUCleanTask", "recordLruMaxSizeCleanOneDepth rootFile目录下没有文件:", rootPath);
            return null;
        }
        TreeSet<CacheCleanTask.CacheCleaner.FileEntry> inBusinessList = new TreeSet<>();
        long rootPathSize = 0;
        for (File file : children) {
            long size = PathResolver.getSize(file);
            rootPathSize += size;
            boolean checkDirectory = StorageUtils.isFileExcluded(lruConfig.whitelist, file, false);
            if (checkDirectory) {
                // The entry is keyed by the file's last access time from MMKV.getFileInfo, and
                // pollFirst below takes entries in the TreeSet's ordering of FileEntry.
                CacheCleanTask.CacheCleaner.FileEntry fileEntry = new CacheCleanTask.CacheCleaner.FileEntry(MMKV.getFileInfo(file).getLastAccess(), file);
                // The precomputed size is kept on the entry so the loop can subtract it without
                // measuring the file again.
                fileEntry.sequence = size;
                inBusinessList.add(fileEntry);
            }
        }

        List<String> lruCleanFiles = new ArrayList<>();
        //inBusinessList中存储的都是要清理的数据
        while (rootPathSize > (long) lruConfig.maxSize * 1024 * 1024) {
            CacheCleanTask.CacheCleaner.FileEntry pollFirst = inBusinessList.pollFirst();
            // If candidates run out, the total can stay above the limit; whatever was collected is
            // still returned.
            if (pollFirst == null) {
                break;
            }
            File removeFile = pollFirst.file;

            long removeSize = pollFirst.sequence;
            rootPathSize -= removeSize;
            lruCleanFiles.add(removeFile.getAbsolutePath());
        }

        if (!lruCleanFiles.isEmpty()) {
            return lruCleanFiles;
        }

        LoggerProvider.getLogger().log("CIPSLRUCleanTask", "recordLruMaxSizeCleanOneDepth 该目录下的文件总大小小于maxSize:", lruConfig.maxSize, "不记录:", rootPath);
        return null;
    }

    /**
     * Deletes each path and adds up the byte counts returned by FileSizeUtils.delete; nothing is
     * reported when the sum is 0.
     */
    void cleanFiles(String cleanDir, List<String> cleanFiles) {
        long totalDeleteSize = 0;
        for (String deleteFilePath : cleanFiles) {
            File deleteFile = new File(deleteFilePath);
            totalDeleteSize += FileSizeUtils.delete(deleteFile);
        }

        if (totalDeleteSize > 0) {
            Map<String, Long> detail = new HashMap<>();
            // Flags are stored as 1 or 0 so they fit the Long-valued detail map.
            detail.put("ssu", CIPSStrategy.isStorageSensitive() ? 1L : 0L); // 磁盘空间紧张时清理
            detail.put("lfls", CIPSStrategy.isLowFreqUser() ? 1L : 0L); // 低频使用用户
            // The directory path itself is used as a key, mapped to the bytes freed from it.
            detail.put(cleanDir, totalDeleteSize);
            detail.put("isBackgroundClean", 1L);
            detail.put("completeTime", System.currentTimeMillis());
            LoggerProvider.getLogger().log("CIPSLRUCleanTask", "backgroundLruMaxSizeClean 后台清理完成，detail:", detail);
            StorageRuntime.reportCleanSize("cache", totalDeleteSize, detail);
        } else {
            LoggerProvider.getLogger().log("CIPSLRUCleanTask", "backgroundLruMaxSizeClean totalDeleteSize为0，该目录下没有文件:", cleanDir);
        }
    }

    @Override
    String getFileName() {
        return "clean.lru";
    }

    @Override
    boolean isEnabled(RemoteConfig remoteConfig) {
        // No remote switch turns this task off; execute instead returns early when no LRU rules
        // exist.
        return true;
    }

    @Override
    protected long getInterval(RemoteConfig remoteConfig) {
        // Fixed value of 43200 (12 × 60 × 60), regardless of remote config.
        return 12 * 60 * 60;
    }
}
