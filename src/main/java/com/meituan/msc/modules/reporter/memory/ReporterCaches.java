/*
 * Static per-page caches of objects, buffers and start times, shared across threads through
 * concurrent maps and keyed by page id; clearPage drops all three entries for one page.
 */
package com.meituan.msc.modules.reporter.memory;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class ReporterCaches {

    @NonNull
    private static final ConcurrentHashMap<String, List<Object>> pageObjects = new ConcurrentHashMap<>();

    @NonNull
    private static final ConcurrentHashMap<String, List<Object>> pageBuffers = new ConcurrentHashMap<>();

    @NonNull
    private static final ConcurrentHashMap<String, Long> pageStartTimes = new ConcurrentHashMap<>();

    public static void clearPage(@Nullable String pageId) {
        // A null id is ignored, since ConcurrentHashMap rejects null keys.
        if (pageId == null)
            return;
        pageObjects.remove(pageId);
        pageBuffers.remove(pageId);
        pageStartTimes.remove(pageId);
    }

}
