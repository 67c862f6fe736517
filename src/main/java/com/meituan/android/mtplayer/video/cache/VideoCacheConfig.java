/*
 * Holds the cache directory, proxy directory, file-name generator, disk-usage policy and proxy
 * listener used by the video cache. Instances come only from Builder, whose constructor derives
 * every value from a Context. build passes those values unchanged, since no setters exist.
 * getFileInDir always resolves a path under cacheDir, while getCacheFile looks for an existing
 * file under proxyDir first and then under cacheDir.
 */
package com.meituan.android.mtplayer.video.cache;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mtplayer.video.cache.file.DiskUsage;
import com.meituan.android.mtplayer.video.cache.file.FileNameGenerator;
import com.meituan.android.mtplayer.video.cache.file.HashFileNameGenerator;
import com.meituan.android.mtplayer.video.cache.file.LruDiskUsage;
import com.meituan.android.mtplayer.video.cache.listener.ListenerFactory;
import com.meituan.android.mtplayer.video.cache.listener.ProxyListener;
import com.meituan.android.mtplayer.video.log.Logger;

import java.io.File;

public class VideoCacheConfig {
    private final File cacheDir;
    private final File proxyDir;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage source;
    private final ProxyListener listener;

    private VideoCacheConfig(File cacheDir, File proxyDir, FileNameGenerator fileNameGenerator, DiskUsage source,
                             ProxyListener listener) {
        this.cacheDir = cacheDir;
        this.proxyDir = proxyDir;
        Logger.debug("VideoConfig", "Config: " + cacheDir + "  " + proxyDir + " " + hashCode());
        this.fileNameGenerator = fileNameGenerator;
        this.source = source;
        this.listener = listener;
    }

    File getFileInDir(String url, String suffixDir) {
        String fileName = fileNameGenerator.generate(url);
        // An empty or null suffixDir puts the file directly in cacheDir; otherwise the path is
        // cacheDir/suffixDir/name, with the name hashed from the url by the generator.
        String cacheDir = new StringBuilder().append(this.cacheDir).append(TextUtils.isEmpty(suffixDir) ? "" : File.separator + suffixDir).toString();
        return new File(cacheDir, fileName);
    }

    // 先查 proxyDir，不存在时再查 cacheDir
    File getCacheFile(String url, String suffixDir) {
        String fileName = fileNameGenerator.generate(url);
        // Unlike getFileInDir, a null suffixDir is not handled here, because File(File, String)
        // throws NullPointerException for a null child.
        File innerCacheFile = new File(proxyDir, suffixDir);
        File innerCacheFileR = new File(innerCacheFile, fileName);
        Logger.debug("VideoConfig", "getCacheFile 11 " + url + " " + innerCacheFileR.length() + " " + innerCacheFileR.exists() + " " + innerCacheFileR.getAbsolutePath() + " " + hashCode());
        if (innerCacheFileR.exists()) {
            return innerCacheFileR;
        }
        // When Builder fell back to proxyDir for cacheDir, the second lookup would repeat the
        // first, so null is returned directly.
        if (cacheDir == null || cacheDir.equals(proxyDir)) {
            return null;
        }
        File externalCacheFile = new File(cacheDir, suffixDir);
        File externalCacheFileR = new File(externalCacheFile, fileName);
        Logger.debug("VideoConfig", "getCacheFile 22 " + url + " " + externalCacheFileR.length() + " " + externalCacheFileR.exists() + " " + externalCacheFileR.getAbsolutePath() + " " + hashCode());
        // Returns null rather than a non-existing path, so callers can test presence with a null
        // check.
        return externalCacheFileR.exists() ? externalCacheFileR : null;
    }

    DiskUsage getSource() {
        return source;
    }

    ProxyListener getListener() {
        return listener;
    }

    public static final class Builder {
        private File cacheDir;
        private File proxyDir;
        private FileNameGenerator fileNameGenerator;
        private ProxyListener listener;
        private DiskUsage source;

        public Builder(Context context) {
            // Application context is used for the listener.
            Preconditions.checkNotNull(context);
            listener = ListenerFactory.create(context.getApplicationContext());
            proxyDir = StorageUtils.proxyDir(context);
            cacheDir = StorageUtils.cacheDir(context);
            // 没有 cacheDir 时使用 proxyDir
            if (cacheDir == null) {
                cacheDir = proxyDir;
            }
            // The disk-usage policy is created with the fixed limit 134217728L; it cannot be
            // changed through Builder.
            source = new LruDiskUsage(134217728L);
            fileNameGenerator = new HashFileNameGenerator();
        }

        public VideoCacheConfig build() {
            // Every build call returns a new config that shares the same generator, usage policy
            // and listener instances.
            return new VideoCacheConfig(cacheDir, proxyDir, fileNameGenerator, source, listener);
        }
    }
}
