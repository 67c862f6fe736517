package com.meituan.msc.modules.update;

import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.reporter.MSCReporter;

/**
 * Reports the packages loaded ahead of a page (sub packages prefetched, main packages
 * pre-downloaded) under the package load metrics, tagged with how and where each was loaded.
 */
public class PackagePreLoadReporter extends MSCReporter {

    private static volatile PackagePreLoadReporter instance;

    public static PackagePreLoadReporter getInstance() {
        if (instance == null) {
            synchronized (PackagePreLoadReporter.class) {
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
        ReportEvent event = withDescriptor(record("msc.package.load.success.rate"), descriptor).value(0);
        if (attachmentInfo != null) {
            event.tag("errorCode", attachmentInfo.getErrorCode()).tag("errorMessage", attachmentInfo.getMessage());
        }
        event.send();
    }

    private static ReportEvent withDescriptor(ReportEvent event, PackageDescriptor descriptor) {
        return event.tag("mscAppId", descriptor.getAppId())
                .tag("mscAppVersion", descriptor.getAppVersion())
                .tag("loadType", descriptor.getLoadType())
                .tag("sourceType", descriptor.getSourceType())
                .tag("pkgName", descriptor.getPackageName())
                .tag("pkgVersion", descriptor.getVersion());
    }
}
