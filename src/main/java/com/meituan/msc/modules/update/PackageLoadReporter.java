package com.meituan.msc.modules.update;

import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.EngineReporter;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.Arrays;

/**
 * Reports how the packages of a launch were loaded: how long a load took, whether it succeeded or
 * failed (with the error code), and base-library reloads; each event carries the package's origin,
 * env, scene and the page launched.
 */
public class PackageLoadReporter {

    private final EngineReporter reporter;

    private PackageLoadReporter(EngineReporter reporter) {
        this.reporter = reporter;
    }

    public static PackageLoadReporter create(MSCEngine engine) {
        return new PackageLoadReporter(engine.getEngineReporter());
    }

    private ReportEvent event(String name, PackageDescriptor descriptor) {
        ReportEvent event = reporter.createEvent(name);
        tag(event, "sourceFrom", descriptor.getMd5());
        tag(event, "pkgEnv", descriptor.getEnv());
        tag(event, "scene", descriptor.getScene());
        tag(event, "pagePath", descriptor.getPath());
        return event;
    }

    private static void tag(ReportEvent event, String key, Object value) {
        if (value != null) {
            event.tag(key, value);
        }
    }

    public void reportLoadDuration(PackageDescriptor descriptor, long duration) {
        event("msc.package.load.duration", descriptor).value(duration).send();
    }

    public void reportLoadSuccess(PackageDescriptor descriptor) {
        event("msc.package.load.success.rate", descriptor).value(1).send();
    }

    public void reportLoadFailed(PackageDescriptor descriptor, AttachmentInfo info) {
        ReportEvent event = event("msc.package.load.success.rate", descriptor).value(0)
                .tag("errorCode", info != null ? info.getErrorCode() : -1);
        tag(event, "errorMessage", info != null ? info.getMessage() : null);
        event.send();
    }

    public void reportReload(String[] reloadVersions, String sourceFrom) {
        reporter.createEvent("msc.package.base.reload.count")
                .tag("reloadVersions", Arrays.toString(reloadVersions))
                .tag("sourceFrom", String.valueOf(sourceFrom)).send();
    }

    /**
     * Reports packages found broken on the device before they were used: the file is gone, or
     * the cache no longer matches it.
     */
    public static class InvalidPackageReporter {

        private static final InvalidPackageReporter INSTANCE = new InvalidPackageReporter();

        public static InvalidPackageReporter getInstance() {
            return INSTANCE;
        }

        public void report(PackageInfoWrapper packageInfo, boolean fileExist) {
            MSCLogger.w("InvalidPackageReporter", "invalid package", packageInfo, fileExist,
                    packageInfo.isPreCheckMd5Same());
        }
    }
}
