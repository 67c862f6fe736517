/*
 * Keeps the last page result per activity in one process-wide instance. saveResult turns a result
 * code and Intent into a PageResult and stores it, and getResult looks it up by activity. Access
 * to the map is synchronized, and the weak keys let an entry go once its activity is otherwise
 * unreachable.
 */
package com.meituan.msi.api.result;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

public class PageResultCache {
    /**
     * Weak keys keep this map from holding finished activities in memory.
     */
    private final Map<Activity, PageResult> resultMap = new WeakHashMap<>();

    private PageResultCache() {
    }

    public static PageResultCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance lazily on first getInstance call, and class
     * initialization makes this thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final PageResultCache INSTANCE = new PageResultCache();
    }

    public PageResult saveResult(@Nullable Activity activity, int resultCode, @Nullable Intent intent) {
        try {
            PageResult result = new PageResult();
            // The code is kept only when data came with it. For example, code -1 with no
            // "resultData" extra is stored as code 0 with "".
            if (intent != null && intent.hasExtra("resultData")) {
                result.resultData = intent.getStringExtra("resultData");
                result.resultCode = resultCode;
            } else {
                result.resultData = "";
                result.resultCode = 0;
            }
            synchronized (resultMap) {
                // A null activity still yields a returned result; it is just not cached.
                if (activity != null) {
                    resultMap.put(activity, result);
                }
            }
            return result;
        } catch (Throwable ignore) {
            return null;
        }
    }

    public PageResult getResult(Activity activity) {
        synchronized (resultMap) {
            return activity != null ? resultMap.get(activity) : null;
        }
    }
}
