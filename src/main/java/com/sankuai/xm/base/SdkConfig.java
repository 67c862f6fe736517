package com.sankuai.xm.base;

import com.sankuai.xm.network.env.EnvType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide configuration of the IM SDK: server environment, port, region and the named
 * config values (such as "IM.URL") the host app hands in.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private final Map<String, String> configValues = new ConcurrentHashMap<>();
    private volatile EnvType envType = EnvType.ENV_RELEASE;
    private volatile short port;
    private volatile String region = "";

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public EnvType getEnvType() {
        return envType;
    }

    public void setEnvType(EnvType envType) {
        this.envType = envType;
    }

    public short getPort() {
        return port;
    }

    public String getRegion() {
        return region;
    }

    public String getConfigValue(String key) {
        return configValues.get(key);
    }

    public void setConfigValue(String key, String value) {
        if (value == null) {
            configValues.remove(key);
        } else {
            configValues.put(key, value);
        }
    }
}
