package com.sankuai.meituan.mapsdk.outlinecore.net;

/**
 * The outline data configuration: its version and where the version file is.
 */
public class OutlineConfig {
    private String version;
    private String versionUrl;

    public String getVersion() {
        return version;
    }
}
