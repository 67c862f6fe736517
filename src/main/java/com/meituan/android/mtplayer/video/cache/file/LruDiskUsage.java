package com.meituan.android.mtplayer.video.cache.file;

/**
 * Disk usage bounded by a total size in bytes, least recently used files going first.
 */
public class LruDiskUsage implements DiskUsage {
    private final long maxSize;

    public LruDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }
}
