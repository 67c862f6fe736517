package com.sankuai.meituan.retrofit2.downloader;

import java.util.Map;

/**
 * Receives one metric per finished download: its name, the value and the tags describing it.
 */
public interface DownloadMonitor {
    void report(String name, long value, Map<String, Object> tags);
}
