package com.meituan.msc.modules.page.render;

import android.content.Context;

import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.ReportCommonParams;

import java.util.Map;

/**
 * The reporter of one page: its events carry the page's path besides the engine's tags, and it
 * keeps the times the page started and began rendering.
 */
public class PageHolder extends EventReporter {

    private final String pagePath;
    private volatile long pageStartTime = System.currentTimeMillis();
    private volatile long renderStartTime;
    private volatile long ffpEndTime;

    public PageHolder(ReportCommonParams commonParams, String pagePath) {
        super(commonParams);
        this.pagePath = pagePath;
        putCommonTag("pagePath", pagePath);
        putCommonTag("purePath", PathUtils.getPurePath(pagePath));
    }

    public String getPagePath() {
        return pagePath;
    }

    public long getPageStartTime() {
        return pageStartTime;
    }

    /**
     * The page starts when its route did (it opened, or its renderer was rebuilt).
     */
    public void setPageStartTime(long pageStartTime) {
        this.pageStartTime = pageStartTime;
    }

    public void markRenderStart() {
        renderStartTime = System.currentTimeMillis();
    }

    public long getRenderStartTime() {
        return renderStartTime;
    }

    public long getFFPEndTime() {
        return ffpEndTime;
    }

    /**
     * The page drew its first screen between these times.
     */
    public void onFFPReport(long startTimeInMs, long endTimeInMs, Map<String, Object> extra) {
        ffpEndTime = endTimeInMs;
        record("msc.page.ffp.duration")
                .addTags(extra)
                .setValue(endTimeInMs - startTimeInMs)
                .send();
    }

    /**
     * The page loaded (error null, value 1) or failed to load (value 0 with the error).
     */
    public void reportLoadResult(Context context, AttachmentInfo error) {
        ReportEvent event = record("msc.page.load.success.rate");
        if (error != null) {
            event.addTag("errorMessage", error.getMessage())
                    .addTag("errorCode", error.getErrorCode())
                    .setValue(0.0);
        } else {
            event.setValue(1.0);
        }
        event.commit();
    }
}
