/*
 * Fixed test endpoints, used by HostManager when no config-driven setting is built. Getters return
 * constants regardless of arguments, the Dxw host equals the API host, the TCP port is 8400 and
 * the fallback port is 80.
 */
package com.sankuai.xm.network.env;

/**
 * 测试.
 *
 */
public class TestHostSetting extends HostSettingBase {

    @Override
    public EnvType getEnvType() {
        return EnvType.ENV_TEST;
    }

    @Override
    public String getSignalHost(int input) {
        return "signal.test.im.example";
    }

    @Override
    public String getApiHost(boolean isHttps) {
        return "https://api.test.im.example";
    }

    @Override
    public String getDxwHost() {
        return "https://api.test.im.example";
    }

    @Override
    public boolean isUseLvs() {
        return true;
    }

    @Override
    public String getLvsHost() {
        return "lvs.test.im.example";
    }

    @Override
    public short getTcpPort() {
        return 8400;
    }

    @Override
    public short getFallbackPort() {
        return 80;
    }
}
