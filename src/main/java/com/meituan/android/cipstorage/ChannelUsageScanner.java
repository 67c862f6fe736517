/*
 * Keeps per-channel counts of storage operations and measures each channel's disk usage. count
 * bumps one of four slots in a lazily made atomic array per channel. scan walks every channel that
 * CenterRegistry.knownChannels finds, sums file sizes and counts under its scope folders (and,
 * unless cipcOnly, its key/value paths), then attaches the counters, zeroing them as it reads when
 * asked.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Size and file count of each channel on disk, with the read/write/delete/error counts the
 * operators kept since the last reset.
 */
final class ChannelUsageScanner {

    /**
     * Slot indexes into each channel's four-slot counter array.
     */
    static final int READ = 0;
    static final int WRITE = 1;
    static final int DELETE = 2;
    static final int ERROR = 3;

    private static final Map<String, AtomicLongArray> COUNTERS = new ConcurrentHashMap<>();

    private ChannelUsageScanner() {
    }

    static void count(String channel, int kind) {
        AtomicLongArray counters = COUNTERS.get(channel);
        if (counters == null) {
            counters = new AtomicLongArray(4);
            // If two threads add the same channel at once, putIfAbsent keeps the first array and
            // the other thread uses it, so no increment lands in an array that gets replaced. The
            // cast works because COUNTERS is built as a ConcurrentHashMap.
            AtomicLongArray old = ((ConcurrentHashMap<String, AtomicLongArray>) COUNTERS).putIfAbsent(channel, counters);
            if (old != null) {
                counters = old;
            }
        }
        counters.incrementAndGet(kind);
    }

    /**
     * @param cipcOnly only the channel folders; otherwise the key/value files count too
     * @param channel  the one channel to scan, or null for all
     * @param reset    clear the operation counts after reading them
     */
    static Map<String, CacheSizeStats> scan(boolean cipcOnly, String channel, boolean reset) {
        Map<String, CacheSizeStats> result = new HashMap<>();
        for (String name : CenterRegistry.knownChannels()) {
            // A channel that isn't found on disk yields an empty map, even if it has counts.
            if (channel != null && !channel.equals(name)) {
                continue;
            }
            CacheSizeStats stats = new CacheSizeStats();
            // A set, so a folder that several scopes or both storages resolve to is walked once
            // and not counted twice.
            java.util.Set<String> dirs = new java.util.HashSet<>();
            for (boolean external : new boolean[]{false, true}) {
                for (StorageScope scope : StorageScope.allScopes()) {
                    dirs.add(PathResolver.resolvePath(name, scope, external));
                }
            }
            for (String dir : dirs) {
                addTree(stats, new File(dir));
            }
            if (!cipcOnly) {
                for (StorageScope scope : StorageScope.allScopes()) {
                    addTree(stats, new File(PathResolver.getPath(name, scope)));
                }
            }
            AtomicLongArray counters = COUNTERS.get(name);
            if (counters != null) {
                // getAndSet reads and zeroes a slot in one step, so no count made in between is
                // lost; the four slots are still read one by one.
                stats.readCount = reset ? counters.getAndSet(READ, 0) : counters.get(READ);
                stats.writeCount = reset ? counters.getAndSet(WRITE, 0) : counters.get(WRITE);
                stats.deleteCount = reset ? counters.getAndSet(DELETE, 0) : counters.get(DELETE);
                stats.errorCount = reset ? counters.getAndSet(ERROR, 0) : counters.get(ERROR);
            }
            result.put(name, stats);
        }
        return result;
    }

    private static void addTree(CacheSizeStats stats, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Only regular files add to size and count. A directory adds nothing itself, and one whose
        // listing is null is skipped.
        if (file.isFile()) {
            stats.totalSize += file.length();
            stats.fileCount++;
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addTree(stats, child);
            }
        }
    }
}
