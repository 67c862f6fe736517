/*
 * Runs once the page-leave memory sample is ready and sends the msc.page.memory event through the
 * page holder, combining that sample with the peak, valley, enter and FFP values the reporter
 * collected.
 */
package com.meituan.msc.modules.reporter.memory;

import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;
import com.meituan.msc.modules.page.render.PageHolder;

final class PageLeaveCallback implements ResultCallback {

    private final PageMemoryReporter reporter;

    private final PageHolder renderer;

    private PageLeaveCallback(PageMemoryReporter reporter, PageHolder renderer) {
        this.reporter = reporter;
        this.renderer = renderer;
    }

    public static ResultCallback create(PageMemoryReporter reporter, PageHolder renderer) {
        return new PageLeaveCallback(reporter, renderer);
    }

    @Override
    public void onResult(Object t) {
        // Duration carries the peak-to-valley swing: peak 300 and valley 220 give 80. With no
        // samples both stay -1, giving 0, and unset enter or FFP values report -1.
        renderer.event("msc.page.memory")
                .put("peakMemory", reporter.peakMemory)
                .put("valleyMemory", reporter.valleyMemory)
                .put("enterMemory", reporter.enterMemory)
                .put("ffpMemory", reporter.ffpMemory)
                .put("leaveMemory", (Integer) t)
                .duration(reporter.peakMemory - reporter.valleyMemory)
                .report();
    }
}
