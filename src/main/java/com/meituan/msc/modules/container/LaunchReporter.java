/*
 * Collects and sends launch metrics for one opening of a mini program. create builds common report
 * params from the engine, page path and restore flag, and keeps the app id. startTimer and
 * takeTimer hand a memory reporter to a single owner. recordLaunch stores the launch time and adds
 * timing tags measured from process start and base preload start. reportLoadResult defers to the
 * current page's holder when there is one; otherwise it records a failed load itself, with error
 * codes from LoadErrorRecorder. ContainerStayReporter is a separate reporter for how long a
 * container stayed open.
 */
package com.meituan.msc.modules.container;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.EngineReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.render.PageHolder;
import com.meituan.msc.modules.reporter.EventReporter;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.reporter.ReportCommonParams;
import com.meituan.msc.modules.reporter.memory.PageMemoryReporter;
import com.meituan.msc.modules.reporter.b.StartupTimes;

/**
 * 小程序打开路径上的所埋点数据
 */
public class LaunchReporter extends EventReporter {
    /**
     * Set by recordLaunch; it stays 0 until then.
     */
    private long launchTime;
    private PageMemoryReporter timer;
    /**
     * Marks a launch caused by a reload; it is used only to tag load failure events.
     */
    private boolean reloadFlag;

    /**
     * Set only by create, from the engine; startTimer passes it to the memory reporter.
     */
    private String appId;

    /**
     * 根据Engine信息创建一个LaunchReporter
     */
    public static LaunchReporter create(
            MSCEngine engine, Boolean restore, String pagePath, boolean reloadFlag) {
        LaunchReporter launchReporter = new LaunchReporter(ReportCommonParams.create(engine, null, pagePath,
                null, restore, null), reloadFlag);
        launchReporter.appId = engine.getAppId();
        return launchReporter;
    }

    private LaunchReporter(ReportCommonParams reportCommonParams, boolean reloadFlag) {
        super(reportCommonParams);
        this.reloadFlag = reloadFlag;
    }

    public void startTimer() {
        // Each call replaces any earlier timer reference.
        timer = new PageMemoryReporter(appId);
        timer.recordEnterMemory();
    }

    public PageMemoryReporter takeTimer() {
        // Hands over ownership: the field is cleared, so a second take returns null.
        PageMemoryReporter timer = this.timer;
        this.timer = null;
        return timer;
    }

    public void recordLaunch(MSCEngine mscEngine, long now) {
        this.launchTime = now;
        putCommonTag("launchFromProcessStart", StartupTimes.getTimeSinceProcessStart());
        // A value of 0 means no base preload time was recorded, and the preload tags are skipped.
        // Example: with preload start 300, process start 100 and now 900, the tags are 200 and
        // 600.
        if (mscEngine.getBasePreloadStartTime() != 0) {
            putCommonTag("basePreloadFromProcessStart",
                    mscEngine.getBasePreloadStartTime() - StartupTimes.getProcessStartTime());
            putCommonTag("launchFromBasePreloadStart",
                    now - mscEngine.getBasePreloadStartTime());
        }
    }

    public long getLaunchTime() {
        return launchTime;
    }

    public void reportLoadResult(Context context, MSCEngine mscEngine, AttachmentInfo msg) {
        // Nothing is sent for a null engine or for an engine with an empty app id.
        if (mscEngine == null) {
            return;
        }

        if (TextUtils.isEmpty(mscEngine.getAppId())) {
            return;
        }

        PageHolder pageHolder = getPageHolder(mscEngine);
        // When a current page exists, its holder reports the result and no event is sent from
        // here.
        if (pageHolder != null) {
            pageHolder.reportLoadResult(context, msg);
        } else {
            // Without a page the load is recorded as failed, with the value set to 0.
            ReportEvent reportEvent = record("msc.page.load.success.rate");

            // When the rollback switch is off, a reload launch gets a sourceFrom tag, and the load
            // error codes recorded for the app are attached.
            if (!((MSCHornRollbackConfig.Config) MSCHornRollbackConfig.getInstance().getConfig()).isRollbackReloadReport && reloadFlag) {
                reportEvent.addTag("sourceFrom", "reload");
            }
            if (!((MSCHornRollbackConfig.Config) MSCHornRollbackConfig.getInstance().getConfig()).isRollbackReloadReport) {
                LoadErrorRecorder.reportErrorCodes(reportEvent, mscEngine);
            }

            // msg may be null, which gives a null message tag; the error code comes from
            // EngineReporter for the same msg.
            reportEvent.addTag("errorMessage", msg != null ? msg.getMessage() : null)
                    .addTag("errorCode", EngineReporter.getErrorCode(msg))
                    .setValue(0.0).commit();
        }
    }

    /**
     * The reporter of the page in front of the engine; null when no page is open.
     */
    @Nullable
    private static PageHolder getPageHolder(MSCEngine engine) {
        MSCPage page = engine.getCurrentPage();
        return page != null ? page.getPageHolder() : null;
    }

    public void reportNotFound(String action, String targetPage) {
        // purePath is the target passed through PathUtils.getPurePath and is sent alongside the
        // raw pagePath.
        record("msc.page.notfound.route.count")
                .addTag("openType", action)
                .addTag("pagePath", targetPage)
                .addTag("purePath", PathUtils.getPurePath(targetPage))
                .send();
    }

    public void reportBikeFirstTime(MSCEngine mscEngine) {
        // Measures CPU time used by the calling thread, not wall time. It is sent through a new
        // reporter built from the engine rather than through this reporter's params.
        long cpuTime = SystemClock.currentThreadTimeMillis();
        new EventReporter(ReportCommonParams.create(mscEngine))
                .createEvent("msc.bikeFirstTime")
                .setValue(cpuTime)
                .send();
    }

    public void reportRouteLaunch(String launchSource, long startTime) {
        // duration is wall-clock milliseconds since startTime, so startTime must come from
        // System.currentTimeMillis for the difference to mean anything.
        record("msc.launch.to.app.route.count")
                .addTag("openType", launchSource)
                .addTag("duration", System.currentTimeMillis() - startTime)
                .send();
    }

    public static class ContainerStayReporter extends MSCReporter {
        private ContainerStayReporter() {
            super();
            // Every stay event carries this fixed sdkVersion tag.
            putCommonTag("sdkVersion", "1.60.403");
        }

        public static ContainerStayReporter create() {
            return new ContainerStayReporter();
        }

        public void reportStayDuration(String appId, String pagePath, boolean isBackground, long start) {
            // The value is the wall time elapsed since start, in milliseconds; the isBackground
            // argument is sent under the widget tag.
            record("msc.container.stay.duration")
                    .addTag("mscAppId", appId)
                    .addTag("pagePath", PathUtils.getPurePath(pagePath))
                    .addTag("widget", isBackground)
                    .setValue(System.currentTimeMillis() - start)
                    .commit();
        }
    }
}
