package com.sankuai.xm.device;

/**
 * Whether the IM server saw the last login of this user come from another device than the one
 * before.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    private volatile boolean deviceChanged;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public boolean isDeviceChanged() {
        return deviceChanged;
    }

    public void setDeviceChanged(boolean deviceChanged) {
        this.deviceChanged = deviceChanged;
    }
}
