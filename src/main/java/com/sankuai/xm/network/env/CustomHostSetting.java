/*
 * HostSetting whose endpoints are plain values set after construction; HostManager builds one from
 * config JSON. Fields are volatile, so values written by one thread are visible to readers on
 * others. Until set, hosts are empty strings, both ports are 80 and the environment is release.
 * The host list comes from HostSettingBase.
 */
package com.sankuai.xm.network.env;

public class CustomHostSetting extends HostSettingBase {

    private volatile EnvType mEnvType = EnvType.ENV_RELEASE;
    private volatile String mHttpUrl = "";
    private volatile String mHttpUrl2 = "";
    private volatile String mLVSTcpUrl = "";
    private volatile String mFallbackUrl = "";
    private volatile String mFallbackUrlLive = "";
    private volatile short mLVSTcpPort = 80;
    private volatile short mFallbackPort = 80;

    public void setHttpUrl(String httpUrl) {
        mHttpUrl = httpUrl;
    }

    public void setHttpUrl2(String httpUrl2) {
        mHttpUrl2 = httpUrl2;
    }

    public void setLvsTcpHost(String lvsTcpUrl) {
        mLVSTcpUrl = lvsTcpUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        mFallbackUrl = fallbackUrl;
    }

    public void setFallbackUrlLive(String fallbackUrlLive) {
        mFallbackUrlLive = fallbackUrlLive;
    }

    public void setEnvType(EnvType envType) {
        mEnvType = envType;
    }

    @Override
    public String getApiHost(boolean isHttps) {
        // isHttps is ignored; the same value is returned either way.
        return mHttpUrl;
    }

    @Override
    public String getDxwHost() {
        return mHttpUrl2;
    }

    @Override
    public String getLvsHost() {
        return mLVSTcpUrl;
    }

    /**
     * Input 1 selects the live fallback and any other value selects the regular one; HostManager
     * fills both with the same value.
     */
    @Override
    public String getSignalHost(int input) {
        // 直播域名
        if (input == 1) {
            return mFallbackUrlLive;
        }
        return mFallbackUrl;
    }

    @Override
    public short getTcpPort() {
        return mLVSTcpPort;
    }

    @Override
    public short getFallbackPort() {
        return mFallbackPort;
    }

    @Override
    public EnvType getEnvType() {
        return mEnvType;
    }

    @Override
    public boolean isUseLvs() {
        // Reports true regardless of the configured values.
        return true;
    }

    @Override
    public String toString() {
        return "UdfSettings{" +
                "mEnvType=" + mEnvType +
                ", mHttpUrl=" + mHttpUrl +
                ", mHttpUrl2=" + mHttpUrl2 +
                ", mLVSTcpUrl=" + mLVSTcpUrl +
                ", mFallbackUrl=" + mFallbackUrl +
                ", mFallbackUrlLive=" + mFallbackUrlLive +
                ", mLVSTcpPort=" + mLVSTcpPort +
                ", mFallbackPort=" + mFallbackPort +
                '}';
    }
}
