package com.meituan.android.mercury.msc.adaptor.core;

import android.support.annotation.Nullable;

import com.meituan.met.mercury.load.bean.MSCAppIdPublishId;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the package service adaptor's (Mercury) cache of mini-program builds: which
 * build of each mini-program was last fetched into the app's files, and their removal.
 */
public final class MSCAppCacheManager {

    private static final MSCAppCacheManager INSTANCE = new MSCAppCacheManager();

    private final Map<String, String> publishIds = new ConcurrentHashMap<>();
    private final Map<String, File> dirs = new ConcurrentHashMap<>();

    public static MSCAppCacheManager getInstance() {
        return INSTANCE;
    }

    void record(String appId, String publishId, File dir) {
        if (appId == null) {
            return;
        }
        String key = appId + "\n" + publishId;
        dirs.put(key, dir);
        if (publishId != null) {
            publishIds.put(appId, publishId);
        }
    }

    /**
     * The mini-programs (and bundles) with a build fetched into the app's files.
     */
    public Set<String> getAppIds() {
        return new LinkedHashSet<>(publishIds.keySet());
    }

    /**
     * The build of the mini-program fetched last; null when none was fetched.
     */
    @Nullable
    public MSCAppIdPublishId getAppIdPublishId(String appId) {
        String publishId = appId != null ? publishIds.get(appId) : null;
        return publishId != null ? new MSCAppIdPublishId(appId, publishId) : null;
    }

    /**
     * Deletes the files of these builds, so the next load fetches them again.
     */
    public void deleteAppVersions(List<MSCAppIdPublishId> versions) {
        if (versions == null) {
            return;
        }
        for (MSCAppIdPublishId version : versions) {
            File dir = dirs.remove(version.getAppId() + "\n" + version.getPublishId());
            if (dir != null) {
                delete(dir);
            }
            if (version.getPublishId() != null && version.getPublishId().equals(publishIds.get(version.getAppId()))) {
                publishIds.remove(version.getAppId());
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
