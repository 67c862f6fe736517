/*
 * Reports a page exception metric when a page is exited or hidden while its service or page stage
 * never reached success. Fixed tags (app id, SDK version, environment, and package info fetched
 * once) live in staticAttributes, while setters fill dynamicAttributes and the stage fields.
 * report picks exit or hide, and reportInner runs a chain of early returns before adding operation
 * tags and sending one metric whose value is the stored timestamp.
 */
package com.meituan.msc.modules.reporter.prexception;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.sankuai.common.utils.VersionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageExceptionReporter {
    /**
     * The hash suffix tells apart log lines from different reporter instances.
     */
    public final String tag = "PageExceptionRecordReporter@" + Integer.toHexString(hashCode());
    private final Map<String, Object> dynamicAttributes = new ConcurrentHashMap<>();
    private final Map<String, Object> staticAttributes = new ConcurrentHashMap<>();
    private final MSCEngine engine;
    private long timestamp;
    // 是否为 widget
    private boolean isWidget = false;
    // 是否为首页
    private boolean isFirstPage = false;
    /**
     * Set by fillPackageAttributes when the update manager has a base package; once publishId is
     * cached that method returns early, so this value is not refreshed afterwards.
     */
    private String basePkgVersion = "";
    private boolean needReport = true;
    //前景进行白屏检查时，页面是否是白屏
    private boolean isWhiteForeground = false;
    private boolean alwaysExit = false;
    private boolean isMscRenderer = true;
    public volatile String serviceState = "service_default";
    public volatile String pageState = "page_default";



    public PageExceptionReporter(@NonNull MSCEngine engine) {
        this.engine = engine;
        staticAttributes.put("mscAppId", String.valueOf(engine.getAppId()));
        staticAttributes.put("sdkVersion", "1.60.403");
        if (MSCEnvHelper.isInited()) {
            // Without initialized env info the environment defaults to "test".
            staticAttributes.put("env", MSCEnvHelper.getEnvInfo().isProdEnv() ? "prod" : "test");
        } else {
            staticAttributes.put("env", "test");
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setPagePath(String pagePath) {
        putAttribute("pagePath", pagePath);
        // Both the full path and its PathUtils pure form are kept as separate tags.
        putAttribute("purePath", PathUtils.getPurePath(pagePath));
    }

    public void setWhiteForeground(boolean isWhiteForeground) {
        this.isWhiteForeground = isWhiteForeground;
    }

    public void setMscRenderer(boolean isMscRenderer) {
        this.isMscRenderer = isMscRenderer;
    }

    public void setNeedReport(boolean needReport) {
        this.needReport = needReport;
    }

    public void setAlwaysExit(boolean alwaysExit) {
        this.alwaysExit = alwaysExit;
    }

    public void setScene(String scene) {
        putAttribute("scene", scene);
    }

    public void setRuntimeSource(String runtimeSource) {
        putAttribute("runtimeSource", runtimeSource);
    }

    public void setPkgMode(String pkgMode) {
        putAttribute("pkgMode", pkgMode);
    }

    public void setWidget(boolean widget) {
        isWidget = widget;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public void setPkgInstalled(boolean pkgInstalled) {
        putAttribute("pkgInstalled", String.valueOf(pkgInstalled));
    }

    public void setPkgName(String pkgName) {
        putAttribute("pkgName", pkgName);
    }

    public void setPageStage(String pageStage) {
        putAttribute("pageStage", pageStage);
        // The stage goes both into a tag and into the field isPageRendered checks, so it decides
        // whether a report is sent.
        pageState = pageStage;
    }

    public void setServiceStage(String serviceStage) {
        putAttribute("serviceStage", serviceStage);
        serviceState = serviceStage;
    }

    /**
     * @param isExit exit or hide
     */
    public void report(boolean isExit) {
        // alwaysExit forces an exit report even when the caller passes false.
        if (isExit || alwaysExit) {
            reportExit();
        } else {
            reportHide();
        }
    }

    private void reportExit() {
        reportInner(true);
    }

    private void reportHide() {
        reportInner(false);
    }

    private Map<String, Object> buildAttributes() {
        // Static tags are copied first and dynamic ones put after, so a dynamic value wins on a
        // shared key, and the metric gets its own map rather than the live ones.
        HashMap<String, Object> copy = new HashMap<>(staticAttributes);
        copy.putAll(dynamicAttributes);
        return copy;
    }

    private void putAttribute(String key, Object value) {
        // ConcurrentHashMap rejects null values, so a null is dropped and any earlier value for
        // the key stays.
        if (value != null) {
            dynamicAttributes.put(key, value);
        }
    }

    private void fillPackageAttributes() {
        // 缓存过则不再获取，仅需获取版本信息一次
        if (staticAttributes.containsKey("publishId")) {
            return;
        }
        UpdateManager2 mscUpdateManager = engine.getUpdateManager();
        AppInfo appInfo = mscUpdateManager.getAppInfo();
        if (appInfo != null) {
            final String certPfId = appInfo.getPublishId();
            final String publishVersion = appInfo.getAppVersion();
            if (!TextUtils.isEmpty(certPfId)) {
                staticAttributes.put("publishId", certPfId);
            }
            if (!TextUtils.isEmpty(publishVersion)) {
                staticAttributes.put("mscAppVersion", publishVersion);
            }
        }
        if (mscUpdateManager.getBasePackage() != null) {
            basePkgVersion = mscUpdateManager.getBasePackage().getVersion();
            if (!TextUtils.isEmpty(basePkgVersion)) {
                staticAttributes.put("basePkgVersion", basePkgVersion);
            }
        }
    }

    protected void reportInner(boolean isExit) {
        if (MSCHornRollbackConfig.isExceptionMetrixsReportRollBack()) {
            MSCLogger.d(tag, "#reportInner,return by exceptionMetrixsReportRollBack");
            return;
        }
        if (!needReport) {
            MSCLogger.d(tag, "#reportInner,return by needReportExceptionDot");
            return;
        }
        fillPackageAttributes();
        // 基础包版本低于需上报的版本时不上报
        if (VersionUtil.compare(basePkgVersion, "1.36.1.154") < 0) {
            MSCLogger.d(tag, "#reportInner,return by mBasePkgVersion is lower than ",
                    "1.36.1.154");
            return;
        }
        // 不是 MSC 渲染时不上报
        if (!isMscRenderer) {
            MSCLogger.d(tag, "#reportInner,return by native renderer");
            return;
        }
        MSCLogger.d(tag,
                "#reportInner, isServiceSuccess:", isServiceLaunched(),
                ", isPageSuccess:", isPageRendered()
        );
        // 服务层和渲染层均成功时不上报
        if (isServiceLaunched() && isPageRendered()) {
            MSCLogger.d(tag, "#reportInner,return by service and page state success.");
            return;
        }
        putAttribute("operation", resolveOperation(isExit, isWidget));
        putAttribute("widget", String.valueOf(isWidget));
        putAttribute("isFirstPage", String.valueOf(isFirstPage));
        // Reaching here means at least one stage failed, so true says the service launched and
        // only the page did not.
        putAttribute("onlyPageException", isServiceLaunched());
        // 总开关是否开启
        boolean switchAppIdMsc = MSCConfig.isWhiteScreenCheckEnabled(
                engine.getAppId()
        );
        if (isMscRenderer && switchAppIdMsc) {
            // Added only when white-screen checks are enabled for this app id.
            putAttribute("isWhiteForegroundShow", isWhiteForeground);
        }
        // Sends a single count metric tagged with the merged attributes; its value is the
        // timestamp from setTimestamp, or 0 if it was never set.
        new MSCReporter()
                .setMetricName("msc.page.exception.record.count")
                .addTags(buildAttributes())
                .setValue(timestamp)
                .send();
    }

    /**
     * MSC 渲染下服务层是否已启动
     */
    protected boolean isServiceLaunched() {
        return isMscRenderer && "service_appLaunch".equals(this.serviceState);
    }

    /**
     * MSC 渲染下渲染层是否已完成首次渲染或首截图
     */
    protected boolean isPageRendered() {
        // Unlike WhiteScreenReason, either the first-render or the snapshot-interactive stage
        // counts, whatever the render-cache setting.
        return isMscRenderer && ("page_firstRender".equals(this.pageState) || "page_snapshot_interactive".equals(this.pageState));
    }

    /**
     * Maps the exit and widget flags to one of four operation names, e.g. a hidden widget gives
     * widgetHide.
     */
    private String resolveOperation(boolean isExit, boolean isWidget) {
        return isExit
                ? (isWidget ? "widgetExit" : "pageExit")
                : (isWidget ? "widgetHide" : "pageHide");
    }
}
