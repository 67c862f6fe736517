package com.meituan.snare;

import com.meituan.android.common.metricx.utils.XLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The times a crash record carries (process start, crash time format) and the providers that add
 * their information to a record and are told once it is written.
 */
public class CrashTimeInfo {

    private static final CrashTimeInfo INSTANCE = new CrashTimeInfo();

    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    volatile String startTime = dateFormat.format(new Date());

    private final List<ExtraInfoProvider> providers = new CopyOnWriteArrayList<>();

    public static CrashTimeInfo getInstance() {
        return INSTANCE;
    }

    void init() {
        startTime = dateFormat.format(new Date());
    }

    public void registerProvider(ExtraInfoProvider provider) {
        if (provider != null && !providers.contains(provider)) {
            providers.add(provider);
        }
    }

    private static String crashType(boolean isJava) {
        return isJava ? "Java-crash" : "Native-crash";
    }

    /**
     * The providers' information for the crash, as a key line and a value line each.
     */
    String getExtraInfo(String stackTrace, boolean isJava) {
        String uuid = CrashFileManager.getInstance().getCrashUuid(crashType(isJava));
        StringBuilder sb = new StringBuilder();
        for (ExtraInfoProvider provider : providers) {
            Map<String, String> info;
            try {
                info = provider.buildExtraInfo(uuid, false);
            } catch (Throwable e) {
                XLog.e("Metrics.CrashTimeInfo", "buildExtraInfo failed", e);
                continue;
            }
            if (info == null) {
                continue;
            }
            for (Map.Entry<String, String> entry : info.entrySet()) {
                sb.append(entry.getKey()).append('\n')
                        .append(String.valueOf(entry.getValue()).replace('\n', ' ')).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Tells each provider that the record of the crash is written (success) or could not be.
     */
    void handleReport(String stackTrace, boolean success, boolean isJava) {
        String uuid = CrashFileManager.getInstance().getCrashUuid(crashType(isJava));
        for (ExtraInfoProvider provider : providers) {
            try {
                provider.handleReport(uuid, success, isJava);
            } catch (Throwable e) {
                XLog.e("Metrics.CrashTimeInfo", "handleReport failed", e);
            }
        }
    }
}
