/*
 * Enumerates three prefetch locations, each carrying a fixed string label that getLabel returns.
 */
package com.meituan.msc.modules.engine.requestPrefetch;

public enum PrefetchLocation {
    PAGE_OUTSIDE("outside"), // 页面外
    ROUTER("router"),
    PAGE_START("pageStart"); // 页面开始
    private String label;

    PrefetchLocation(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
