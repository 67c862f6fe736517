/*
 * Deletes entries directly under a cache directory, newest first, by running size total or by age,
 * and returns a clean result for storage management. The cleanPath overloads fill in defaults
 * (strategy -1, duration 0, no filter) and forward to cleanFile. cleanFile sorts the children by
 * their latest access, modify or change time and walks them while holding a shared fair lock. It
 * decides each entry through shouldDelete and the optional filter, then logs and reports a metric.
 * A call made while another clean holds the lock returns null instead of waiting.
 */
package com.meituan.msc.modules.update.attachment;

import android.os.Build;
import android.system.Os;
import android.system.StructStat;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.storage.StorageManageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * lru缓存清理器
 */
public class LRUCleaner {

    /**
     * Fair lock shared by every clean in the process; getLock hands it out to callers.
     */
    private static ReentrantLock lock = new ReentrantLock(true);

    /**
     * Adds deletions only: an entry is deleted if either the strategy or the filter selects it, so
     * a filter can never keep an entry the strategy would remove.
     */
    static interface FileFilter {
        boolean accept(File file);
    }

    /**
     * Strategy -1 is not 5, so only sizeLimit decides; durationLimit 0 is never read on this path.
     */
    public static CIPSStrategy.CleanResult cleanPath(String cachePath, int sizeLimit, boolean isPathOnly) {
        return cleanPath(cachePath, -1, sizeLimit, 0, isPathOnly);
    }

    public static CIPSStrategy.CleanResult cleanPath(String cachePath, int sizeLimit, boolean isPathOnly, FileFilter fileFilter) {
        return cleanPath(cachePath, -1, sizeLimit, 0, isPathOnly, fileFilter);
    }

    public static CIPSStrategy.CleanResult cleanPath(String cachePath, int lruStrategy, int sizeLimit, int durationLimit, boolean isPathOnly) {
        return cleanPath(cachePath, lruStrategy, sizeLimit, durationLimit, isPathOnly, null);
    }

    /**
     * A null or empty path returns null, the same "no clean done" signal as a missing directory.
     */
    public static CIPSStrategy.CleanResult cleanPath(String cachePath, int lruStrategy, int sizeLimit, int durationLimit, boolean isPathOnly, FileFilter fileFilter) {
        if (cachePath == null || cachePath.length() == 0) {
            return null;
        }
        return cleanFile(new File(cachePath), lruStrategy, sizeLimit, durationLimit, isPathOnly, fileFilter);
    }

    /**
     * @param dir          要清理的文件夹
     * @param lruStrategy  清理策略，为5时按存留时间清理，否则按大小清理
     * @param sizeLimit    大小阈值 MB 单位。从新到旧累计大小超过该值的文件会被删除
     * @param durationLimit 文件最长的存留时间 单位天
     * @param isPathOnly   为true时只删除子目录，不删除文件
     * @param fileFilter  文件过滤器，被接收的文件也会删除，可以为空
     * @return 清理结果，未执行清理时返回null
     */
    public static CIPSStrategy.CleanResult cleanFile(File dir, int lruStrategy, int sizeLimit, int durationLimit, boolean isPathOnly, FileFilter fileFilter) {
        if (dir == null || !dir.exists() || dir.isFile()) {
            return null;
        }

        String cachePath = dir.getPath();

        // Converts MB to bytes in long arithmetic, e.g. 50 becomes 52,428,800. Under the size
        // strategy a limit of 0 deletes every entry whose size is nonzero.
        long allowSize = sizeLimit * 1024L * 1024L;
        MSCLogger.d("LRUCleaner", "clean:", cachePath, "limitSize(M):", sizeLimit, "lruStrategy:", lruStrategy, "duration(D):", durationLimit);

        File[] children = dir.listFiles();
        if (children == null || children.length == 0) {
            return null;
        }

        // Newest entries come first, so the kept-size budget goes to the most recently used
        // entries.
        Set<File> sortedFiles = sortByAge(children);

        List<CIPSStrategy.CleanItem> cleanItems = new ArrayList<>();

        long clenSizeTotal = 0;
        long currentSize = 0;
        // Records whether the lock was really taken, so the finally block unlocks only in that
        // case.
        boolean acquired = false;
        try {
            // 只尝试获取锁，正在清理时直接跳过
            acquired = lock.tryLock();
            if (!acquired) {
                MSCLogger.d("LRUCleaner", "clean when in use. skip...");
                return null;
            }

            for (File file : sortedFiles) {
                long fileSize = sizeOf(file);
                // Running total if this entry is kept. currentSize grows only for kept entries, so
                // deleted ones use up no budget. Example with a 10 MB limit and entries of 6, 5
                // and 3 MB, newest first: 6 is kept (total 6), 5 is deleted (11 > 10), 3 is kept
                // (total 9).
                long newSize = currentSize + fileSize;
                boolean shouldDelete = shouldDelete(lruStrategy, allowSize, newSize, durationLimit, file);
                if (fileFilter != null) {
                    if (shouldDelete || fileFilter.accept(file)) {
                        shouldDelete = true;
                    } else {
                        shouldDelete = false;
                    }
                }
                // With isPathOnly, plain files are never deleted even when selected; they take the
                // else branch and count toward currentSize.
                if (shouldDelete && (!isPathOnly || file.isDirectory())) {
                    // The result of deleteFile is only logged. The entry is recorded and its size
                    // counted as freed whether or not deletion succeeded.
                    MSCLogger.d("LRUCleaner", "delete file", FileUtils.deleteFile(file), file.getAbsolutePath(), fileSize);
                    cleanItems.add(StorageManageUtil.createEntry(file.getName(), fileSize));
                    clenSizeTotal += fileSize;
                } else {
                    if (!file.isDirectory()) {
                        MSCLogger.d("LRUCleaner", "keep file", file.getAbsolutePath(), fileSize);
                    } else {
                        MSCLogger.log("LRUCleaner", "keep file", file.getAbsolutePath(), fileSize);
                    }
                    currentSize = newSize;
                }
            }
        } finally {
            if (acquired) {
                lock.unlock();
            }
        }

        MSCLogger.d("LRUCleaner", "clean finished.", cachePath, "limitSize:", allowSize, "curSize:", currentSize, "delSize:", clenSizeTotal);
        reportClean(cachePath, allowSize, currentSize, clenSizeTotal);

        // Returns the freed bytes with sizeLimit still in MB, the day limit and one item per
        // deleted entry.
        return StorageManageUtil.createStrategy(clenSizeTotal, sizeLimit, durationLimit, cleanItems, null);
    }

    /**
     * Strategy 5 ignores size and deletes entries whose latest timestamp is at least durationLimit
     * days old, e.g. 7 days is 604,800,000 ms. With durationLimit 0 it deletes every entry not
     * dated in the future. Any other strategy deletes once the running total passes allowSize.
     */
    private static boolean shouldDelete(int lruStrategy, long allowSize, long currentSize, int durationLimit, File file) {
        boolean isLruStrategy = isLruStrategy(lruStrategy);
        if (isLruStrategy) {
            long expireTimeLimit = durationLimit * 86400000L;
            return expireTimeLimit <= System.currentTimeMillis() - lastModifiedSeconds(file) * 1000L;
        } else {
            return currentSize > allowSize;
        }
    }

    /**
     * Sends one metric per finished clean, tagged with the directory, the byte figures and the
     * global LRU configuration.
     */
    private static void reportClean(String path, long limitSize, long curSize, long delSize) {
        CIPSStrategy.LruConfig config = StorageManageUtil.getLRUConfig();

        MSCReporter reporter = new MSCReporter();
        reporter.createMetric("msc.lru.cleaner").tag("path", path).tag("limitSize", limitSize)
                .tag("curSize", curSize).tag("delSize", delSize)
                .tag("storageUserType", StorageManageUtil.getCacheLimit())
                .tag("cleanStrategy", config.strategy)
                .tag("currentLRUSize", config.maxSize)
                .tag("currentLRUDuration", config.duration)
                .tag("autoCleanABTestKey", StorageManageUtil.getFrameworkCacheKey())
                .send();
    }

    /**
     * Takes the newest of access, modification and status-change time in seconds, so a mere read
     * counts as recent use. Falls back to lastModified before Lollipop or when stat throws.
     */
    public static long lastModifiedSeconds(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                StructStat stat = Os.stat(file.getPath());
                return Math.max(Math.max(stat.st_atime, stat.st_mtime), stat.st_ctime);
            } catch (Throwable e) {
                // ignore
            }
        }
        return file.lastModified() / 1000L;
    }

    /**
     * Recursive byte total. Null or missing input gives 0, a file gives its length, and a
     * directory gives the sum of its descendants. A directory whose list() returns null counts as
     * 0.
     */
    public static long sizeOf(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }

        if (file.isFile()) {
            return file.length();
        }

        String[] children = file.list();
        if (children == null || children.length < 1) {
            return 0;
        }
        for (String name : children) {
            File f = new File(file, name);
            size += sizeOf(f);
        }
        return size;
    }

    /**
     * desc:根据访问/修改时间排序，第一个是时间最新的，最后一个是时间最久远的
     *
     * @param list
     * @return 排好序的文件集合
     */
    private static Set<File> sortByAge(File[] list) {
        if (list == null || list.length < 1) {
            return Collections.emptySet();
        }
        // Sorts descending by timestamp and breaks ties by reverse path order. Distinct files with
        // equal times therefore compare as unequal and are not dropped by the TreeSet as
        // duplicates.
        Set<File> files = new TreeSet<File>(new Comparator<File>() {

            @Override
            public int compare(File file1, File file2) {
                // The difference in seconds is cast to int, which holds while the two timestamps
                // lie within about 68 years of each other.
                int dur = (int) (lastModifiedSeconds(file2) - lastModifiedSeconds(file1));
                return dur == 0 ? file2.compareTo(file1) : dur;
            }
        });

        files.addAll(Arrays.asList(list));
        return files;
    }

    public static ReentrantLock getLock() {
        return lock;
    }

    /**
     * Code 5 selects age-based cleaning; every other value means size-based cleaning.
     */
    public static boolean isLruStrategy(int lruStrategy) {
        return 5 == lruStrategy;
    }
}
