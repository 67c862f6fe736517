package com.meituan.android.yoda.config;

import com.meituan.android.yoda.plugins.YodaPlugins;

/**
 * Settings of the verification made at run time: the environment provider a caller installed
 * (the latest one wins); without one, the environment of the host app's NetEnvPlugin.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile NetEnvProvider netEnvProvider;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setNetEnvProvider(NetEnvProvider provider) {
        this.netEnvProvider = provider;
    }

    public int getNetEnv() {
        NetEnvProvider provider = netEnvProvider;
        return provider != null ? provider.getNetEnv() : YodaPlugins.getInstance().getNetEnv();
    }
}
