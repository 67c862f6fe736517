/*
 * Periodically deletes cache files under the legacy internal and external storage roots and
 * reports how many bytes were removed. execute builds one CacheCleaner per root from the current
 * process's LRU config and calls clean(true) on each, checking for interruption before each root.
 * A cleaner runs one of three strategies: evict the least recently modified files until the tree
 * fits maxSize, delete files older than minInterval, or run the age pass first and the size pass
 * only if what remains is still over maxSize. Both passes consult the whitelist through
 * isCleanable before deleting.
 */
package com.meituan.android.cipstorage;

import com.meituan.android.cipstorage.util.LoggerProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 定期清理缓存
 */

final class CacheCleanTask extends TaskManager.BaseTask {

    static class CacheCleaner {
        /**
         * Sort key for the size pass: ordered by lastAccess ascending, then by path, so pollFirst
         * yields the oldest file and two files with the same time both stay in the TreeSet.
         */
        static class FileEntry implements Comparable<FileEntry> {
            long sequence;
            long lastAccess;
            File file; // 访问时间相同时按 file path 比较, 避免 Set 丢数据

            public int compareWith(FileEntry o) {
                int cmp = Long.compare(lastAccess, o.lastAccess);
                if (cmp != 0) {
                    return cmp;
                }
                return file.getPath().compareTo(o.file.getPath());
            }

            FileEntry(long time, File f) {
                lastAccess = time;
                file = f;
            }

            @Override
            public int compareTo(FileEntry o) {
                return compareWith(o);
            }
        }

        private final String dirPath;
        /**
         * Age threshold in seconds, compared against startTime; the 86400 default applies when the
         * config is null or names an unknown strategy.
         */
        private long minInterval = 86400L;
        /**
         * Byte budget for the size pass; stays -1 unless strategy 4 or 6 is configured.
         */
        private long maxSize = -1;
        // 4: 按大小 LRU 清理, 5: 按时长清理, 6: 先按时长再按大小清理
        private int strategy = 5;
        /**
         * Reference time in seconds, fixed when the cleaner is built so every file in one run is
         * aged against the same moment.
         */
        private final long startTime = System.currentTimeMillis() / 1000;
        private List<String> whitelist;
        private final TaskManager.BaseTask listener;

        /**
         * Builds an age-only cleaner: strategy stays 5 and maxSize stays -1, so clean runs only
         * cleanByDuration with the given interval.
         */
        CacheCleaner(String dirPath, long minInterval, List<String> whitelist, TaskManager.BaseTask listener) {
            this.dirPath = dirPath;
            this.minInterval = minInterval;
            this.whitelist = whitelist;
            this.listener = listener;
        }

        /**
         * Converts the config to bytes and seconds, e.g. maxSize 200 becomes 200*1024*1024 =
         * 209715200 bytes and duration 7 becomes 604800 seconds. The whitelist is copied only when
         * non-empty, otherwise it stays null; a null config or a strategy other than 4, 5 or 6
         * leaves the age-pass defaults.
         */
        CacheCleaner(String dirPath, CIPSStrategy.LruConfig lruConfig, TaskManager.BaseTask listener) {
            this.dirPath = dirPath;
            if (lruConfig != null) {
                if(lruConfig.whitelist != null && lruConfig.whitelist.size() > 0) {
                    whitelist = new ArrayList<>(lruConfig.whitelist);
                }
                if(lruConfig.strategy == 4){
                    maxSize = (long) lruConfig.maxSize * 1024 * 1024;
                    strategy = 4;
                } else if(lruConfig.strategy == 5) {
                    minInterval = lruConfig.duration * 24 * 60 * 60;
                    strategy = 5;
                } else if(lruConfig.strategy == 6) {
                    maxSize = (long) lruConfig.maxSize * 1024 * 1024;
                    minInterval = lruConfig.duration * 24 * 60 * 60;
                    strategy = 6;
                }
            }
            this.listener = listener;
        }

        /**
         * A file or directory is cleanable when FileSizeUtils does not find it in the whitelist.
         */
        boolean isCleanable(File f) {
            return !FileSizeUtils.isInList(whitelist, f);
        }

        /**
         * @param report 是否上报清理大小
         * @return 返回清理大小
         */
        long clean(boolean report) {
            // cleanSize is the byte total returned to the caller; cleanResult gathers each pass's
            // sizes plus the thresholds used, and is passed on only when report is true.
            long cleanSize = 0;
            Map<String, Long> cleanResult = new HashMap<>();
            if (strategy == 4) {
                cleanResult = cleanLruBySize();
                cleanResult.put("maxSize", maxSize);
                Long tempSize = cleanResult.get("maxDelSize");
                LoggerProvider.getLogger().log("CIPSCacheCleanTask", "startClean max_size_lru策略，目录", dirPath, "", tempSize);
                cleanSize = tempSize != null ? tempSize : 0;
            } else if (strategy == 5) {
                cleanResult = cleanByDuration();
                cleanResult.put("cleanMinInterval", minInterval);
                Long tempSize = cleanResult.get("durationDelSize");
                LoggerProvider.getLogger().log("CIPSCacheCleanTask", "startClean duration_lru策略，目录", dirPath, "", tempSize);
                cleanSize = tempSize != null ? tempSize : 0;
            } else if (strategy == 6) {
                // 先duration lru清理
                cleanResult = cleanByDuration();
                cleanResult.put("cleanMinInterval", minInterval);
                Long durationDelSize = cleanResult.get("durationDelSize");
                cleanSize = durationDelSize == null? 0 : durationDelSize;
                Long durationNotDelSize = cleanResult.get("durationNotDelSize");
                // Strategy 6 stops after the age pass if what it kept fits the budget: with
                // maxSize 100 MB, 80 MB kept means no size pass, while 130 MB kept triggers
                // cleanLruBySize, which rescans the tree and deletes oldest files until at most
                // 100 MB remain.
                if(durationNotDelSize == null || durationNotDelSize <= maxSize) {
                    LoggerProvider.getLogger().log("CIPSCacheCleanTask", "startClean duration_size_lru策略，目录", dirPath, "duration清理达到maxSize:", maxSize, "以下，共清理大小:", cleanSize);
                } else {
                    // 然后size lru清理
                    Map<String, Long> sizeResult = cleanLruBySize();
                    Long maxDelSize = sizeResult.get("maxDelSize");
                    Long maxNotDelSize = sizeResult.get("maxNotDelSize");
                    cleanResult.put("maxSize", maxSize);
                    cleanResult.put("maxDelSize", maxDelSize == null ? 0 : maxDelSize);
                    cleanResult.put("maxNotDelSize", maxNotDelSize == null ? 0 : maxNotDelSize);
                    // The returned total adds the deletions of both passes.
                    cleanSize += maxDelSize == null ? 0 : maxDelSize;
                    LoggerProvider.getLogger().log("CIPSCacheCleanTask", "startClean duration_size_lru策略，目录", dirPath, "", maxSize, "以下，继续执行maxSize清理，duration共清理:", durationDelSize, "", maxDelSize);
                }
            }
            if (report) {
                // The directory path itself becomes a key so the report shows bytes freed per
                // root, next to the strategy number.
                cleanResult.put(dirPath, cleanSize);
                cleanResult.put("strategy", (long)strategy);
                StorageRuntime.reportCleanSize("cache", cleanSize, cleanResult);
            }
            return cleanSize;
        }

        private Map<String, Long> cleanLruBySize() {
            // Set<FileEntry> 是按访问时间排序的 Set
            TreeSet<FileEntry> set = new TreeSet<>();
            // totalSize counts every file, whitelisted ones included, while only cleanable files
            // enter the set, so the loop can empty the set and stop with leftSize still above
            // maxSize.
            long totalSize = collectFiles(new File(dirPath), set, true);
            long leftSize = totalSize;
            while (leftSize > maxSize) {
                FileEntry fe = set.pollFirst();
                if (fe == null) {
                    break;
                }
                File f = fe.file;
                leftSize -= f.length();
                f.delete();
                // After a file is removed, its parent directory is deleted if that left it empty.
                File d = f.getParentFile();
                if (d != null && d.isDirectory()) {
                    String[] list = d.list();
                    if (list != null && list.length == 0) {
                        FileSizeUtils.deleteEmptyDir(d);
                    }
                }
            }
            Map<String, Long> sizeMap = new HashMap<>();
            // Bytes accounted as removed; e.g. 150 MB total with a 100 MB budget leaves leftSize
            // at or just under 100 MB and about 50 MB reported deleted.
            long maxDelSize = totalSize - leftSize;
            sizeMap.put("maxDelSize", maxDelSize);
            sizeMap.put("maxNotDelSize", leftSize);
            return sizeMap;
        }

        /**
         * Recursively sums the size of every regular file under f; files enter the set only while
         * cleanable is true, and a non-cleanable directory turns it false for its whole subtree.
         * Returns 0 when f cannot be listed.
         */
        private long collectFiles(File f, Set<FileEntry> set, boolean cleanable) {
            long totalSize = 0;
            File[] fs = f.listFiles();
            if (fs == null) {
                return totalSize;
            }
            for (File sub : fs) {
                if (sub.isFile()) {
                    if (cleanable && isCleanable(sub)) {
                        // Entries are ordered by the last-modified time that MMKV.getFileInfo
                        // reports.
                        FileInfo fi = MMKV.getFileInfo(sub);
                        set.add(new FileEntry(fi.getLastModified(), sub));
                    }
                    totalSize += sub.length();
                } else if (sub.isDirectory()) {
                    totalSize += collectFiles(sub, set, cleanable && isCleanable(sub));
                }
            }
            return totalSize;
        }

        private Map<String, Long> cleanByDuration() {
            // One-element arrays let the anonymous callback accumulate totals, since captured
            // locals must be effectively final.
            final long[] durationDelSize = new long[1];
            final long[] durationNotDelSize = new long[1];
            FileWalker.walk(new File(dirPath), true, new FileWalker.WalkCallback() {
                @Override
                public boolean enterDir(File dir) {
                    // Checking interruption on each directory lets the owning task stop a long
                    // walk between directories.
                    if (listener != null) {
                        listener.checkInterrupted();
                    }
                    return isCleanable(dir);
                }

                @Override
                public void leaveDir(File dir, Map<File, FileInfo> files) {
                    // total starts at the number of entries in this directory and drops once per
                    // deletion, so reaching zero means every entry was deleted.
                    int total = files.size();
                    Iterator<Map.Entry<File, FileInfo>> it = files.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<File, FileInfo> entry = it.next();
                        FileInfo info = entry.getValue();
                        // Entries whose time differs from startTime by less than minInterval in
                        // either direction are kept; with minInterval 604800 a difference of
                        // 259200 is kept and one of 691200 is deleted.
                        if (Math.abs(startTime - info.getLastModified()) < minInterval) {
                            durationNotDelSize[0] += entry.getKey().length();
                            continue;
                        }
                        File file = entry.getKey();
                        if (!isCleanable(file)) {
                            durationNotDelSize[0] += entry.getKey().length();
                            continue;
                        }
                        durationDelSize[0] += file.length();
                        total -= 1;
                        file.delete();
                    }
                    if (total <= 0) {
                        // 目录为空, 尝试删除
                        FileSizeUtils.deleteEmptyDir(dir);
                    }
                }
            });
            Map<String, Long> sizeMap = new HashMap<>();
            sizeMap.put("durationDelSize", durationDelSize[0]);
            sizeMap.put("durationNotDelSize", durationNotDelSize[0]);
            return sizeMap;
        }
    }

    @Override
    public void execute(TaskInfo info) {
        checkInterrupted();
        String scopedInternalRoot = PathResolver.getDirPath(false);
        String scopedExternalRoot = PathResolver.getDirPath(true);
        // Cleaning starts at the parent of each scoped directory, so the scoped directory lies
        // inside the cleaned tree.
        String dirPathLegacyInternal = new File(scopedInternalRoot).getParent();
        String dirPathLegacyExternal = new File(scopedExternalRoot).getParent();
        CIPSStrategy.LruConfig lruConfig = CIPSStrategy.getLruConfig(info.getProcessName());
        new CacheCleaner(dirPathLegacyInternal, lruConfig, this).clean(true);
        checkInterrupted();
        new CacheCleaner(dirPathLegacyExternal, lruConfig, this).clean(true);
    }

    @Override
    String getFileName() {
        return "clean.cache";
    }

    @Override
    boolean isEnabled(TaskInfo info) {
        return true;
    }

    @Override
    protected long getInterval(TaskInfo info) {
        return 43200L;
    }
}
