/*
 * Fixed staging endpoints, used by HostManager when no config-driven setting is built. Each getter
 * returns a constant, isHttps and the signal input are ignored, Lvs use is on, and both ports are
 * 80.
 */
package com.sankuai.xm.network.env;

/**
 * 预发.
 *
 */
public class StagingHostSetting extends HostSettingBase {

    @Override
    public EnvType getEnvType() {
        return EnvType.ENV_STAGING;
    }

    @Override
    public String getSignalHost(int input) {
        return "signal.st.im.example";
    }

    @Override
    public String getApiHost(boolean isHttps) {
        return "https://api.st.im.example";
    }

    @Override
    public String getDxwHost() {
        return "https://web.st.im.example";
    }

    @Override
    public boolean isUseLvs() {
        return true;
    }

    @Override
    public String getLvsHost() {
        return "lvs.st.im.example";
    }

    @Override
    public short getTcpPort() {
        return 80;
    }

    @Override
    public short getFallbackPort() {
        return 80;
    }
}
