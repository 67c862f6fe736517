/*
 * Runs one white-screen check of a page for the WhiteScreenChecker that owns it. run goes through
 * a chain of early exits: blacklisted bundle, gone activity, missing or hidden root view, no first
 * render, zero size. It then captures the root view with a strategy chosen from HornConfig and
 * tests whether the image is a single color. Each outcome is logged through Babel as a cancel or
 * result event, and reportPagePv logs a page view; all three use the fields from fillCommonParams.
 * startTime and captureTime bracket the capture for costTime, and reportData keeps the last map
 * sent.
 */
package com.meituan.android.mrn.whitescreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.weaver.impl.blank.MRNDrawScreenshot;
import com.meituan.android.common.weaver.impl.blank.MRNPixelCopyScreenshot;
import com.meituan.android.common.weaver.impl.blank.Screenshot;
import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.android.mrn.config.ErrorInfo;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.ComponentInfo;
import com.meituan.android.mrn.whitescreen.screenshot.BitmapScreenshot;
import com.meituan.android.mrn.whitescreen.screenshot.BitmapUtil;

import java.util.HashMap;
import java.util.Map;

class ScreenshotTask implements Runnable {

    /**
     * These are written in run and read again in reportResult, which may run inside the screenshot
     * callback; volatile lets a callback on another thread see the values run stored.
     */
    private volatile long startTime, captureTime;
    private final WhiteScreenChecker checker;
    /**
     * Set on each run and kept so that cancel can destroy the capture in progress; it is null
     * until a run first reaches the strategy choice.
     */
    private Screenshot screenshot;
    /**
     * Holds the map of the most recent report from any of the three report methods and is
     * overwritten on each one.
     */
    Map<String, Object> reportData;

    ScreenshotTask(WhiteScreenChecker task) {
        checker = task;
    }

    @Override
    public void run() {
        // Both timestamps are reset on every run because WhiteScreenChecker reschedules the same
        // task object on each resume and bundle load.
        startTime = System.currentTimeMillis();
        captureTime = 0;
        if (checker == null)
            return;
        MRNBundle bundle = checker.getBundle();
        // A blacklisted bundle and a missing or finishing activity exit without any event; every
        // later exit below sends a cancel or a white-screen event.
        if (bundle != null && HornConfig.isBundleBlacklisted(bundle.name)) {
            return;
        }
        Activity activity = checker.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = checker.getRootView();
        if (view == null) {
            reportCancel("viewNull");
            return;
        }
        if (!view.isAttachedToWindow()) {
            reportCancel("viewNoAttach");
            return;
        }
        if (!view.isShown()) {
            reportCancel("viewNoShown");
            return;
        }
        // A page not yet rendered counts as a white screen with hasFirstRender false; a rendered
        // view of zero width or height counts as one with hasFirstRender true.
        if (!checker.isRendered()) {
            reportWhiteScreen(false, "noRender");
            return;
        }
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        if (viewWidth <= 0 || viewHeight <= 0) {
            reportWhiteScreen(true, "viewWhIs0");
            return;
        }
        int screenshotType = HornConfig.getScreenshotType();
        final boolean useDrawingCache = HornConfig.useDrawingCache();
        float scale = HornConfig.getScale();
        // A scale of zero or below would give unusable bitmap sizes in BitmapUtil's divisions, so
        // it falls back to 2, which halves each side: a 1080x1920 view gives a 540x960 bitmap.
        if (scale <= 0) {
            scale = 2F;
        }

        // Type 2 uses MRNPixelCopyScreenshot on API 26 and later; below that it uses the drawing
        // cache if enabled, else MRNDrawScreenshot. Type 3 always uses MRNDrawScreenshot, and 1 or
        // any other value uses BitmapScreenshot.
        switch (screenshotType) {
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    screenshot = new MRNPixelCopyScreenshot();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && useDrawingCache) {
                    screenshot = new BitmapScreenshot(true, scale);
                } else {
                    screenshot = new MRNDrawScreenshot();
                }
                break;
            case 3:
                screenshot = new MRNDrawScreenshot();
                break;
            case 1:
            default:
                screenshot = new BitmapScreenshot(useDrawingCache, scale);
                break;
        }
        screenshot.screenShot(activity.getWindow(), view, new Screenshot.ScreenshotDoneListener() {
            @Override
            public void onScreenshotDone(int i, @Nullable Bitmap bmp) {
                // checkType reports the configured type, but useDrawingCache is reported true only
                // for BitmapScreenshot, because the other strategies are built without the flag.
                boolean usedDrawingCache = screenshot instanceof BitmapScreenshot ? useDrawingCache : false;
                if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
                    // The listener's int is appended to the reason, so a null bitmap with code 0
                    // gives bitmapNull_0.
                    reportCancel((bmp == null ? "bitmapNull":"bitmapSizeIs0") + "_" + i);
                } else {
                    // isBlank recycles bmp when it is blank, so bmp must not be touched after this
                    // line.
                    boolean isWhiteScreen = BitmapUtil.isBlank(bmp);
                    reportResult(screenshotType, usedDrawingCache, true, isWhiteScreen, null);
                }
            }
        });
        // With a synchronous strategy such as BitmapScreenshot, the callback has already run and
        // reportResult has stamped captureTime itself. This line then only sets it for a callback
        // that arrives later.
        captureTime = System.currentTimeMillis();
    }

    /**
     * Only destroys the current strategy; WhiteScreenChecker.cancel removes the task from the
     * scheduler first.
     */
    public void cancel() {
        if (screenshot != null) {
            screenshot.destroy();
        }
    }

    private void reportCancel(String reason) {
        // Skipped entirely unless cancel reporting is enabled; a null or empty reason is left out
        // of the map.
        if (!HornConfig.isReportCancelEnabled())
            return;
        Map<String, Object> data = new HashMap<>();
        fillCommonParams(data);
        if (!TextUtils.isEmpty(reason)) {
            data.put("reason", reason);
        }
        if (DebugFlags.isDebugMode()) {
            System.out.println("MRNWhiteScreenChecker reportCancel:" + data);
        }
        Babel.logRT(new Log.Builder("")
                .tag("mrn.page.white.screen.cancel.count")
                .optional(data)
                .reportChannel("prism-report-mrn")
                .lv4LocalStatus(true)
                .build());
        reportData = data;
    }

    private void reportWhiteScreen(boolean hasFirstRender, String reason) {
        // checkType -1 marks a verdict reached without any screenshot, and isWhiteScreen is always
        // true on this path.
        reportResult(-1, false, hasFirstRender, true, reason);
    }

    private void reportResult(int type, boolean useDrawingCache, boolean hasFirstRender, boolean isWhiteScreen, String reason) {
        // White screens are always reported; other results are reported only when result reporting
        // is enabled.
        if (!isWhiteScreen && !HornConfig.isReportResultEnabled())
            return;
        if (checker == null)
            return;
        if (captureTime <= 0) {
            captureTime = System.currentTimeMillis();
        }
        // For example, startTime 1000 and captureTime 1180 give a costTime of 180 ms.
        long costTime = captureTime - startTime;
        Map<String, Object> data = new HashMap<>();
        fillCommonParams(data);
        data.put("checkType", type);
        data.put("useDrawingCache", useDrawingCache);
        data.put("hasFirstRender", hasFirstRender ? 1 : 0);// Integer 0/1
        data.put("isWhiteScreen", isWhiteScreen ? 1 : 0);// Integer 0/1
        // hasExecutedJSBundle carries the fromResume flag that was passed to
        // WhiteScreenChecker.onBundleLoaded.
        data.put("hasExecutedJSBundle", checker.isFromResume() ? 1 : 0);// Integer 0/1
        // The root view is read again because its weak reference may have been cleared since run;
        // rootViewChildCount is then left out.
        ViewGroup rootView = checker.getRootView();
        if (rootView != null) {
            data.put("rootViewChildCount", rootView.getChildCount());
        }
        data.put("costTime", costTime);
        if (!TextUtils.isEmpty(reason)) {
            data.put("reason", reason);
        }
        if (DebugFlags.isDebugMode()) {
            System.out.println("MRNWhiteScreenChecker reportResult:" + data);
        }
        Babel.logRT(new Log.Builder("")
                .tag("mrn.page.white.screen.count")
                .optional(data)
                .reportChannel("prism-report-mrn")
                .lv4LocalStatus(true)
                .build());
        reportData = data;
    }

    public void reportPagePv() {
        Map<String, Object> data = new HashMap<>();
        fillCommonParams(data);
        if (DebugFlags.isDebugMode()) {
            System.out.println("MRNWhiteScreenChecker reportPagePv:" + data);
        }
        Log log = new Log.Builder("")
                .tag("mrn.white.screen.page.view.count")
                .optional(data)
                .reportChannel("prism-report-mrn")
                .lv4LocalStatus(true)
                .build();
        // Page views go through Babel.logRT or Babel.log depending on HornConfig, while cancel and
        // result events always use logRT.
        if (HornConfig.isPagePvRealtime()) {
            Babel.logRT(log);
        } else {
            Babel.log(log);
        }
        reportData = data;
    }

    private void fillCommonParams(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // Bundle, component and error code are added only when present. isOnline and isRemote are
        // always set, and isRemote is 1 only for the page name net in any letter case.
        MRNBundle bundle = checker.getBundle();
        if (bundle != null) {
            map.put("bundleName", bundle.name);
            map.put("bundleVersion", bundle.version);
        }
        ComponentInfo component = checker.getComponent();
        if (component != null) {
            map.put("componentName", component.getComponentName());
        }
        ErrorInfo errorInfo = checker.getErrorInfo();
        if (errorInfo != null) {
            map.put("errorCode", errorInfo.getCode());
        }
        map.put("isOnline", DebugFlags.isProdEnabled() ? 1 : 0);// Integer 0/1
        map.put("isRemote", "net".equalsIgnoreCase(checker.getPageName()) ? 1 : 0);// Integer 0/1
    }
}
