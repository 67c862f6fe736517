package com.meituan.crashreporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the crash reporter library's registry: the crash info providers and the reporter's
 * settings. getExtraInfo asks every provider for its information when a Java crash is written and
 * gives it as a key line and a value line each, as crash records hold their entries.
 */
public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    /** Whether crash reports leave out the pages open when memory ran out. */
    public static volatile boolean skipOomPages;

    private final List<CrashInfoProvider> providers = new CopyOnWriteArrayList<>();
    private final Config config = new Config();

    /** The reporter's settings. */
    public static final class Config {
        private volatile boolean ignoreFinalizerTimeout;

        public boolean isIgnoreFinalizerTimeout() {
            return ignoreFinalizerTimeout;
        }
    }

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void addCrashInfoProvider(CrashInfoProvider provider) {
        if (provider != null && !providers.contains(provider)) {
            providers.add(provider);
        }
    }

    public void removeCrashInfoProvider(CrashInfoProvider provider) {
        providers.remove(provider);
    }

    public String getExtraInfo() {
        StringBuilder sb = new StringBuilder();
        for (CrashInfoProvider provider : providers) {
            Map<String, Object> info;
            try {
                info = provider.getCrashInfo("java", true);
            } catch (Throwable e) {
                continue;
            }
            if (info == null) {
                continue;
            }
            for (Map.Entry<String, Object> entry : info.entrySet()) {
                sb.append(entry.getKey()).append('\n').append(String.valueOf(entry.getValue()).replace('\n', ' ')).append('\n');
            }
        }
        return sb.toString();
    }
}
