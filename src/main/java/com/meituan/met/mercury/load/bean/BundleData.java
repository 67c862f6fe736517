package com.meituan.met.mercury.load.bean;

import android.support.annotation.Keep;

/**
 * One bundle the backend offers a business: its name and version, where to download it, the md5 of
 * the downloaded file and its size in bytes.
 */
@Keep
public class BundleData {
    private String bundleName;
    private String bundleVersion;
    private String url;
    private String md5;
    private long bundleSize = -1;

    public BundleData() {
    }

    public BundleData(String bundleName, String bundleVersion, String url, String md5) {
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
        this.url = url;
        this.md5 = md5;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getBundleSize() {
        return bundleSize;
    }

    public void setBundleSize(long bundleSize) {
        this.bundleSize = bundleSize;
    }

    @Override
    public String toString() {
        return "BundleData{" + bundleName + "@" + bundleVersion + ", url=" + url + '}';
    }
}
