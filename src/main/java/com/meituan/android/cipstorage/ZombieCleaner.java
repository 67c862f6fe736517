/*
 * Idle task, switched on by isZombieCleanEnabled, that measures the paths listed in
 * getZombieFiles. It reports the total and each path's size under "zombie".
 */
package com.meituan.android.cipstorage;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计僵尸文件占用并上报
 */
final class ZombieCleaner extends IdleTask.BaseTask {

    @Override
    boolean isEnabled(RemoteConfig config) {
        return config.isZombieCleanEnabled();
    }

    @Override
    void cleanZombies(RemoteConfig config) {
        List<String> paths = config.getZombieFiles();
        // No configured paths means no report at all.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Map<String, Long> map;
        // android.util.ArrayMap exists only from KitKat (API 19), so older devices use HashMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            map = new ArrayMap<>();
        } else {
            map = new HashMap<>();
        }
        long sum = 0;
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File file = new File(path);
            long size = FileSizeUtils.sizeOf(file);
            // Empty paths and sizes of 0 or less are left out of both the total and the map; for
            // example, sizes 10 and 0 report a sum of 10 with one entry.
            if (size > 0) {
                sum += size;
                map.put(path, size);
            }
        }
        StorageRuntime.reportCleanSize("zombie", sum, map);
    }

    @Override
    String getTag() {
        return "clean.zombie";
    }
}
