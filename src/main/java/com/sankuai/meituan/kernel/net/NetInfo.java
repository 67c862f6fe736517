/*
 * Base for one network record: subclasses must supply channel, start and end times and type, while
 * every other getter has an overridable default: empty strings, -1 for the error code, false for
 * isCached and null for getExtra.
 */
package com.sankuai.meituan.kernel.net;

public abstract class NetInfo {
    public abstract String getChannel();

    public abstract long getEndTime();

    public abstract long getStartTime();

    public abstract int getType();

    public String getDeviceId() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    public String getUserAgent() {
        return "";
    }

    public String getRegion() {
        return "";
    }

    public String getVersionName() {
        return "";
    }

    public String getSign() {
        return "";
    }

    public int getErrorCode() {
        return -1;
    }

    public boolean isCached() {
        return false;
    }

    public Object getExtra() {
        return null;
    }
}
