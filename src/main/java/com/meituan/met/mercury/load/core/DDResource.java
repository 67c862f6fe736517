package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.DDDMonitorData;

import java.io.File;

/**
 * A loaded resource of a business: its name and version, where its files lie on the device, and
 * whether it came from the network or was preset with the app. Its local cache is valid while the
 * files are there.
 */
public class DDResource {
    private final String business;
    private final String name;
    private final String version;
    private final String localPath;
    private final boolean fromNet;
    private final boolean preset;
    private DDDMonitorData monitorData;

    public DDResource(String business, String name, String version, String localPath, boolean fromNet, boolean preset) {
        this.business = business;
        this.name = name;
        this.version = version;
        this.localPath = localPath;
        this.fromNet = fromNet;
        this.preset = preset;
    }

    public String getBusiness() {
        return business;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isFromNet() {
        return fromNet;
    }

    public boolean isPreset() {
        return preset;
    }

    public boolean isLocalCacheValid() {
        return localPath != null && new File(localPath).exists();
    }

    public DDDMonitorData getMonitorData() {
        return monitorData;
    }

    public void setMonitorData(DDDMonitorData monitorData) {
        this.monitorData = monitorData;
    }
}
