/*
 * Process-wide holder for the application context, metrics reporter, executor and remote clean
 * config. init stores the context once, applies the given config, then starts StorageTaskScheduler
 * on the executor. The report helpers forward to the reporter and quietly drop metrics while no
 * reporter is set.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.meituan.android.cipstoragemetrics.MetricsConfig;

import org.json.JSONObject;

public class StorageRuntime {
    static volatile Context appContext;
    static volatile MetricsReporter reporter;
    static volatile EnvironmentOption executor;
    public static boolean enabled;

    public static volatile RemoteConfig cleanConfig = new RemoteConfig.DefaultRemoteConfig();

    /**
     * A null context makes the whole call a no-op, so no config is applied and no scheduler is
     * started.
     */
    static void init(Context context, StorageConfig config) {
        if (null == context) {
            return;
        }

        synchronized (StorageRuntime.class) {
            // Only the first successful call sets the context; later calls keep it. The
            // application context is preferred when the context provides one.
            if (appContext == null) {
                if (context.getApplicationContext() != null) {
                    context = context.getApplicationContext();
                }
                appContext = context;
            }

            applyConfig(config);

            // applyConfig guarantees executor is non-null here. Each init call submits another
            // scheduler start.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        StorageTaskScheduler.start();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * A null config is replaced by a default built one. Unlike the other fields, executor is only
     * assigned once and later configs cannot replace it. cleanConfig changes only when the new
     * config supplies one.
     */
    private static void applyConfig(StorageConfig config) {
        if (config == null) {
            config = new StorageConfig.ConfigBuilder().build();
        }

        synchronized (StorageRuntime.class) {
            enabled = config.enabled;
            reporter = config.reporter;
            if (executor == null) {
                executor = config.executor == null ? new DefaultExecutor() : config.executor;
            }

            if (null != config.cleanConfig) {
                cleanConfig = config.cleanConfig;
            } else if (null == cleanConfig) {
                cleanConfig = new RemoteConfig.DefaultRemoteConfig();
            }
        }
    }

    /**
     * Plain reports go out with an empty name and value 0.
     */
    static void report(String tag, Map<String, Object> values) {
        reportWithValue(tag, "", 0, values);
    }

    static void reportWithValue(String tag, String name, long value, Map<String, Object> values) {
        if (reporter != null) {
            reporter.report(tag, name, value, values);
        }
    }

    static void reportWithFlag(String tag, String name, long value, Map<String, Object> values, boolean flag) {
        if (reporter != null) {
            reporter.report(tag, name, value, values, flag);
        }
    }

    static void reportDouble(String tag, String name, double value, Map<String, Object> values, boolean flag) {
        if (reporter != null) {
            reporter.report(tag, name, value, values, flag, null, null);
        }
    }

    static void reportFull(String tag, String name, long value, Map<String, Object> values, boolean flag, String module, String scene) {
        if (reporter != null) {
            reporter.report(tag, name, value, values, flag, module, scene);
        }
    }

    /**
     * Sizes of 0 or less are not reported. Example: category "cache", size 5000 and pathSizes
     * {dir: 5000} produce a map with category, size, and a "path" JSON string holding dir, 5000
     * and cleanOpportunity.
     */
    static void reportCleanSize(String category, long cleanSize, Map<String, Long> pathSizes) {
        if (cleanSize <= 0) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("category", category);
        map.put("size", cleanSize);

        if (null != pathSizes && !pathSizes.isEmpty()) {
            JSONObject categoryPathJson = new JSONObject();
            try {
                for (Map.Entry<String, Long> entry : pathSizes.entrySet()) {
                    categoryPathJson.put(entry.getKey(), entry.getValue());
                }
                // The current task scene is added to the same JSON as the per-path sizes.
                categoryPathJson.put("cleanOpportunity", MetricsConfig.taskScene);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If a put throws, the JSON written so far is still attached.
            map.put("path", categoryPathJson.toString());
        }

        report("cips.clean", map);
    }
}
