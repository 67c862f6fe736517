/*
 * Sends package-load and pre-download metrics through one shared reporter that is created lazily.
 * The per-package load methods tag each event from a PackageDescriptor through withDescriptor,
 * while forApp and reportDownloadResult report by mini-program id alone. Each event carries 1, 0
 * or a duration as its value and is sent straight away; error tags are added only when an error
 * object is given.
 */
package com.meituan.msc.modules.update;

import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.reporter.MSCReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

/**
 * Reports the packages loaded ahead of a page (sub packages prefetched, main packages
 * pre-downloaded) under the package load metrics, tagged with how and where each was loaded.
 */
public class PackagePreLoadReporter extends MSCReporter {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built reporter.
     */
    private static volatile PackagePreLoadReporter instance;

    public static PackagePreLoadReporter getInstance() {
        if (instance == null) {
            synchronized (PackagePreLoadReporter.class) {
                // Checked again under the lock, because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new PackagePreLoadReporter();
                }
            }
        }
        return instance;
    }

    private PackagePreLoadReporter() {
    }

    public void reportLoadDuration(PackageDescriptor descriptor, long duration) {
        withDescriptor(record("msc.package.load.duration"), descriptor).value(duration).send();
    }

    public void reportLoadSuccess(PackageDescriptor descriptor) {
        withDescriptor(record("msc.package.load.success.rate"), descriptor).value(1).send();
    }

    public void reportLoadFailed(PackageDescriptor descriptor, AttachmentInfo attachmentInfo) {
        // Success and failure share the success-rate metric and differ only by the value 1 or 0.
        // With null attachment info the error tags are left off rather than given defaults.
        ReportEvent event = withDescriptor(record("msc.package.load.success.rate"), descriptor).value(0);
        if (attachmentInfo != null) {
            event.tag("errorCode", attachmentInfo.getErrorCode()).tag("errorMessage", attachmentInfo.getMessage());
        }
        event.send();
    }

    /**
     * The main package pre-download of one mini-program: 1 for a success, 0 with the error for a
     * failure.
     */
    public static AppReporter forApp(String appId) {
        return new AppReporter(appId);
    }

    /**
     * The outcome of a main package pre-download: the version and package fetched, or the error.
     */
    public static void reportDownloadResult(String appId, String version, PackageInfoWrapper packageInfo, LoadError error) {
        // The value depends on the error alone: a null error counts as success (1) even when
        // packageInfo is null, and the package tags are then simply omitted.
        ReportEvent event = getInstance().record("msc.package.predownload.result")
                .tag("mscAppId", appId)
                .tag("mscAppVersion", version)
                .value(error == null ? 1 : 0);
        if (packageInfo != null) {
            event.tag("pkgName", packageInfo.getPackageName()).tag("pkgVersion", packageInfo.getVersion());
        }
        if (error != null) {
            event.tag("errorCode", error.getErrCode()).tag("errorMessage", error.getMessage());
        }
        event.send();
    }

    public static class AppReporter {
        private final String appId;

        AppReporter(String appId) {
            this.appId = appId;
        }

        public void reportSuccess() {
            // Every AppReporter goes through the shared instance, and the app id it was created
            // with is its only tag.
            getInstance().record("msc.package.predownload.success.rate").tag("mscAppId", appId).value(1).send();
        }

        public void reportFail(LoadError error) {
            ReportEvent event = getInstance().record("msc.package.predownload.success.rate").tag("mscAppId", appId).value(0);
            if (error != null) {
                event.tag("errorCode", error.getErrCode()).tag("errorMessage", error.getMessage());
            }
            event.send();
        }
    }

    /**
     * The descriptor must not be null. The same event comes back so the callers can keep chaining
     * value and send.
     */
    private static ReportEvent withDescriptor(ReportEvent event, PackageDescriptor descriptor) {
        return event.tag("mscAppId", descriptor.getAppId())
                .tag("mscAppVersion", descriptor.getAppVersion())
                .tag("loadType", descriptor.getLoadType())
                .tag("sourceType", descriptor.getSourceType())
                .tag("pkgName", descriptor.getPackageName())
                .tag("pkgVersion", descriptor.getVersion());
    }
}
