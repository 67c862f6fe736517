/*
 * Immutable value holder that names one JS file's code cache by app id, app version, package name
 * and the file's path relative to its package; PackageCodeCacheKey extends it.
 */
package com.meituan.msc.modules.service.codecache;

import android.support.annotation.Keep;

@Keep
class CodeCacheKey {
    private final String appId;
    private final String appVersion;
    private final String packageName;
    private final String jsFileRelativePath;

    public CodeCacheKey(String appId, String appVersion, String packageName, String jsFileRelativePath) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.jsFileRelativePath = jsFileRelativePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getJsFileRelativePath() {
        return jsFileRelativePath;
    }
}
