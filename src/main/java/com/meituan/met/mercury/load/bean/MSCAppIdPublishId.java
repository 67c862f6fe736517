package com.meituan.met.mercury.load.bean;

/**
 * A mini program's package version as the update server names it: the app id and the publish id
 * of the version.
 */
public class MSCAppIdPublishId {
    private final String appId;
    private final String publishId;

    public MSCAppIdPublishId(String appId, String publishId) {
        this.appId = appId;
        this.publishId = publishId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPublishId() {
        return publishId;
    }
}
