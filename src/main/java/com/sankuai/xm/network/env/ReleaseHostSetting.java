/*
 * Points every host of the release environment at one server, read from the system property
 * xm.im.server on each call: API and Dxw hosts get the whole address without a trailing slash,
 * signal and LVS hosts its host name alone, and both ports its port.
 */
package com.sankuai.xm.network.env;

/**
 * 线上. The production IM servers do not run here: every host of this setting is the IM server
 * that the setting "xm.im.server" (a system property) names, by default the stand-in on
 * 127.0.0.1:8491.
 */
public class ReleaseHostSetting extends HostSettingBase {
    public static final String SERVER_SETTING = "xm.im.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8491";

    private static String server() {
        String server = System.getProperty(SERVER_SETTING, DEFAULT_SERVER);
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    private static String host() {
        String host = server().replaceFirst("^[a-z]+://", "");
        int colon = host.indexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    @Override
    public EnvType getEnvType() {
        return EnvType.ENV_RELEASE;
    }

    @Override
    public String getSignalHost(int input) {
        return host();
    }

    @Override
    public String getApiHost(boolean isHttps) {
        return server();
    }

    @Override
    public String getDxwHost() {
        return server();
    }

    @Override
    public boolean isUseLvs() {
        return false;
    }

    @Override
    public String getLvsHost() {
        return host();
    }

    @Override
    public short getTcpPort() {
        String server = server();
        int colon = server.lastIndexOf(':');
        try {
            return colon > server.indexOf("://") ? Short.parseShort(server.substring(colon + 1)) : 80;
        } catch (NumberFormatException e) {
            return 80;
        }
    }

    @Override
    public short getFallbackPort() {
        return getTcpPort();
    }
}
