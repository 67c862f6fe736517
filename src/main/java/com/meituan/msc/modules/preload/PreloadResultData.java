package com.meituan.msc.modules.preload;

import android.support.annotation.Keep;

/**
 * What a business preload made ready: the mini-program, the version whose main package is on the
 * device, the engine that holds it and the page it will open.
 */
@Keep
public class PreloadResultData {
    public final String appId;
    public final String appVersion;
    public final String targetPath;
    public final int runtimeId;
    public final boolean packageFromNet;

    public PreloadResultData(String appId, String appVersion, String targetPath, int runtimeId,
                             boolean packageFromNet) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.targetPath = targetPath;
        this.runtimeId = runtimeId;
        this.packageFromNet = packageFromNet;
    }

    @Override
    public String toString() {
        return "PreloadResultData{appId=" + appId + ", appVersion=" + appVersion + ", targetPath=" + targetPath
                + ", runtimeId=" + runtimeId + ", packageFromNet=" + packageFromNet + "}";
    }
}
