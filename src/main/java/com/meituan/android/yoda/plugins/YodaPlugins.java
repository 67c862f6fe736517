package com.meituan.android.yoda.plugins;

import com.meituan.android.yoda.network.YodaNetwork;

/**
 * Holds the plugins the host app set for the verification SDK.
 */
public class YodaPlugins {
    private static final YodaPlugins INSTANCE = new YodaPlugins();

    private YodaStringPlugin stringPlugin;
    private NetEnvPlugin netEnvPlugin;

    public static YodaPlugins getInstance() {
        return INSTANCE;
    }

    public void setStringPlugin(YodaStringPlugin stringPlugin) {
        this.stringPlugin = stringPlugin;
    }

    public YodaStringPlugin getStringPlugin() {
        return stringPlugin;
    }

    public void setNetEnvPlugin(NetEnvPlugin netEnvPlugin) {
        this.netEnvPlugin = netEnvPlugin;
    }

    /**
     * 1 (prod) when the host set no plugin.
     */
    public int getNetEnv() {
        return netEnvPlugin == null ? 1 : netEnvPlugin.getNetEnv();
    }

    /** The address of the verification server's pages, ending in "/". */
    public String getBaseUrl() {
        return YodaNetwork.getServer() + "/";
    }
}
