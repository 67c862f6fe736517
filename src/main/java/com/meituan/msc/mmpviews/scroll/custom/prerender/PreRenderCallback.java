/*
 * Receives failures from pre-render operations, along with context values for reporting.
 */
package com.meituan.msc.mmpviews.scroll.custom.prerender;

public interface PreRenderCallback {

    void onFail(Throwable e, Object... extras);
}
