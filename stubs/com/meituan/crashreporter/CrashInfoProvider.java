package com.meituan.crashreporter;

import java.util.Map;

/**
 * Stand-in for the crash reporter library's hook: adds the caller's own information to a crash
 * report (null when it has none).
 */
public interface CrashInfoProvider {
    Map<String, Object> getCrashInfo(String crashFrom, boolean removeAfterGet);
}
