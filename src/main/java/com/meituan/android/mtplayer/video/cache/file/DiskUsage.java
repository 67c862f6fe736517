package com.meituan.android.mtplayer.video.cache.file;

/**
 * The disk-usage policy of the video cache's files.
 */
public interface DiskUsage {
}
