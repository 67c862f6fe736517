/*
 * Declares a single no-argument callback, refresh, with no result.
 */
package com.meituan.msc.mmpviews.perflist;

public interface PerfListListener {
    void refresh();
}
