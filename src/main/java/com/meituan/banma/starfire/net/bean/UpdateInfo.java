/*
 * A data holder for one app update record: version, description, download link, a force-update
 * flag, a memo, an OS type and a release type. It has only getters and setters and no logic. The
 * int fields carry codes whose meanings the class does not define.
 */
package com.meituan.banma.starfire.net.bean;

public class UpdateInfo {

    /**
     * Exposed only through its getter; the class offers no setter for this field.
     */
    private String appVersion;

    private String description;

    private String downloadUrl;

    private int forceUpdate;

    private String memo;

    private int osType;

    private int releaseType;

    public String getAppVersion() {
        return appVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getMemo() {
        return memo;
    }

    public int getOsType() {
        return osType;
    }

    public int getReleaseType() {
        return releaseType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setReleaseType(int releaseType) {
        this.releaseType = releaseType;
    }
}
