/*
 * Tracks the lifecycle of one React Native page and schedules a delayed ScreenshotTask against it.
 * attach must come first: it stores the bundle and component and holds the activity and root view
 * only weakly, so the checker does not keep them alive. onResume logs a page view; once
 * onBundleLoaded has set bundleLoaded, both onResume and onBundleLoaded schedule the check after
 * HornConfig's delay. onPause and onDestroy unschedule and cancel it. markRendered, setErrorInfo
 * and setPageName supply state that the task reads back through the getters.
 */
package com.meituan.android.mrn.whitescreen;

import android.app.Activity;

import com.facebook.react.ReactRootView;
import com.meituan.android.mrn.config.horn.HornConfig;
import com.meituan.android.mrn.config.ErrorInfo;
import com.meituan.android.mrn.debug.DebugFlags;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.router.ComponentInfo;
import com.meituan.android.mrn.utils.TaskScheduler;

import java.lang.ref.WeakReference;

public class WhiteScreenChecker {

    private MRNBundle bundle;
    private ComponentInfo component;
    private WeakReference<ReactRootView> rootView;
    private WeakReference<Activity> activity;
    private boolean rendered = false;
    private boolean bundleLoaded = false;
    private boolean fromResume = false;
    private ScreenshotTask task;
    private ErrorInfo errorInfo;
    private String pageName;

    public void attach(Activity activity, MRNBundle bundle, ComponentInfo component, ReactRootView rootView) {
        this.bundle = bundle;
        this.component = component;
        this.rootView = new WeakReference<>(rootView);
        this.activity = new WeakReference<>(activity);
    }

    public void onResume() {
        scheduleDetector(true);
    }

    public void onPause() {
        cancel();
    }

    public void onDestroy() {
        cancel();
    }

    public void scheduleDetector(boolean isFromOnResume) {
        boolean enable = HornConfig.isWhiteScreenEnabled();
        if (DebugFlags.isDebugMode()) {
            System.out.println(
                    "MRNWhiteScreenChecker scheduleDetector isFromOnResume=" + isFromOnResume +
                            "; enable=" + enable +
                            "; endBundleLoaded=" + bundleLoaded
            );
        }
        if (!enable) {
            return;
        }
        // One task is created lazily and reused across resumes, so its timestamps and reportData
        // are overwritten each time.
        if (task == null) {
            task = new ScreenshotTask(this);
        }
        // A page view is counted on every resume, even before the bundle has loaded; the call from
        // onBundleLoaded passes false and counts none.
        if (isFromOnResume) {
            task.reportPagePv();
        }
        // Detection is only scheduled once the bundle has finished loading
        if (!bundleLoaded) {
            return;
        }
        // Removing before scheduling restarts the delay rather than adding a second pending run.
        TaskScheduler.remove(task);
        TaskScheduler.schedule(task, HornConfig.getDetectDelay());
    }

    public void onBundleLoaded(boolean fromResume) {
        // bundleLoaded is never reset, so every later onResume schedules a check.
        bundleLoaded = true;
        this.fromResume = fromResume;
        scheduleDetector(false);
    }

    private void cancel() {
        if (task != null) {
            TaskScheduler.remove(task);
            task.cancel();
        }
    }

    public MRNBundle getBundle() {
        return bundle;
    }

    public ComponentInfo getComponent() {
        return component;
    }

    public ReactRootView getRootView() {
        return rootView != null ? rootView.get() : null;
    }

    public Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void markRendered() {
        this.rendered = true;
    }

    public boolean isRendered() {
        return rendered;
    }

    public boolean isFromResume() {
        return fromResume;
    }
}
