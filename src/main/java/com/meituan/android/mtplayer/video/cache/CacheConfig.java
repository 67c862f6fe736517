/*
 * Derives cache and preload sizes and polling delays from a bitrate, a time window, a cache size
 * and a content length. The setters store raw inputs. computeChunkSize turns the active bitrate
 * (preloadBitrate when usePreload is set, otherwise bitrate) and the window into a byte count, and
 * the getters build on that. The initial flag links two getters: getReadAheadBytes applies its
 * larger first-time floor only until getSleepMs has run once, because getSleepMs clears the flag.
 */
package com.meituan.android.mtplayer.video.cache;

public class CacheConfig {
    private int bitrate;
    private int windowSeconds;
    private int preloadBitrate;
    private int cacheSizeKb;
    private boolean usePreload;
    private int bufferSize;
    private boolean enabled;
    private final Object lock = new Object();
    private boolean initial = true;
    //设置 contentLength 时置为 true
    boolean dirty;
    private int contentLength = -1;

    public Object getLock() {
        return lock;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setWindow(int windowSeconds) {
        this.windowSeconds = windowSeconds;
    }

    public void setPreloadBitrate(int preloadBitrate) {
        // Any value of 200 or less, including zero and negatives, is replaced by 850.
        if (preloadBitrate <= 200) {
            preloadBitrate = 850;
        }
        this.preloadBitrate = preloadBitrate;
    }

    public void setUsePreload(boolean usePreload) {
        this.usePreload = usePreload;
    }

    public void setCacheSize(int cacheSizeKb) {
        this.cacheSizeKb = cacheSizeKb;
    }

    public void setBufferSize(int cacheSizeByte) {
        this.bufferSize = cacheSizeByte;
    }

    public int getMaxBufferSize() {
        if (bufferSize > 0) {
            // Divides before multiplying, then caps the result at 1048576; for example, bufferSize
            // 800 gives 800/8*1000 = 100000.
            return Math.min(bufferSize / 8 * 1000, 1048576);
        }
        return 1048576;
    }

    public int getReadAheadBytes() {
        int readAheadBytes = computeChunkSize();
        if (readAheadBytes > 0) {
            // Until getSleepMs clears initial, the chunk is raised to the floors in
            // clampCacheSize; afterwards the raw chunk is returned.
            if (initial) {
                return clampCacheSize(readAheadBytes);
            }
            return readAheadBytes;
        }
        // Used when bitrate or window is unset, so the result is at least 5242880.
        return Math.max(cacheSizeKb * 1024 / 8, 5242880);
    }

    private int clampCacheSize(int minWindowSize) {
        int clampedWindowSize = Math.max(minWindowSize, 5242880);
        return Math.max(cacheSizeKb * 1024 / 8, clampedWindowSize);
    }

    public int getSleepMs() {
        int bitrate = this.usePreload ? this.preloadBitrate : this.bitrate;
        if (bitrate > 0) {
            // Integer division happens before scaling to milliseconds. For example, bitrate 800
            // and window 10 give a chunk of 1024000; the first call clamps it to 5242880, and
            // 5242880/102400*1000 = 51000, so 34000 is returned. Later calls give
            // 1024000/102400*1000 = 10000.
            int time = getReadAheadBytes() / (bitrate * 1024 / 8) * 1000;
            if (initial) {
                initial = false;
                return Math.max(time * 2 / 3, 5000);
            }
            return Math.max(time, 5000);
        }
        return 5000;
    }

    private int computeChunkSize() {
        int bitrate = usePreload ? preloadBitrate : this.bitrate;
        if (bitrate <= 0 || windowSeconds <= 0) {
            return -1;
        }
        if (windowSeconds < 5) {
            // The clamp writes back to the windowSeconds field, so it persists for later callers
            // such as getPreloadSize; the bitrate clamp below is local only.
            windowSeconds = 5;
        } else if (windowSeconds > 300) {
            windowSeconds = 300;
        }
        if (bitrate < 100) {
            bitrate = 100;
        } else if (bitrate > 10000) {
            bitrate = 10000;
        }
        // Widened to long because 10000*300*1024 exceeds int range; after dividing by 8 the
        // maximum, 384000000, fits in an int.
        return (int) ((long) bitrate * windowSeconds * 1024 / 8);
    }

    /**
     * 按照时间切片预加载
     */
    public int getPreloadSize() {
        int bitrate = usePreload ? preloadBitrate : this.bitrate;
        if (contentLength < 0) {
            return -1;
        }
        if (bitrate > 0 && windowSeconds > 0) {
            // For example, contentLength 25000 and window 10 give 2 slices, so 3 chunks are
            // returned; the trailing +1 covers a partial last slice.
            int timeSecondes = contentLength / (windowSeconds * 1000);
            return (timeSecondes + 1) * computeChunkSize();
        }
        return -1;
    }

    public void setContentLength(int contentLength) {
        dirty = true;
        this.contentLength = contentLength;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
