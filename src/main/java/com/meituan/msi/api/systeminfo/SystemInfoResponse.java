package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getSystemInfo: the device, the app and the window of the page.
 */
@MsiSupport
public class SystemInfoResponse extends WindowInfoChangeResponse {
    public String brand;
    public String model;
    public String system;
    public String platform;
    public String language;
    public String version;
    public float fontSizeSetting;
}
