/*
 * Plain data holder for a device list result: a list of DeviceInfo entries plus a message string,
 * each read and replaced through getters and setters with no checks. DeviceInfo is a flat record
 * of one device and its login details, filled field by field through its setters.
 */
package com.meituan.ssologin.entity.response;

import java.util.List;

/**
 * Fields stay null after the no-argument constructor until a setter assigns them.
 */
public class DeviceListResponse {

    private List<DeviceInfo> devices;
    private String message;

    public DeviceListResponse() {
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show through
     * getDevices; a null list is kept as null.
     */
    public DeviceListResponse(List<DeviceInfo> devices, String message) {
        this.devices = devices;
        this.message = message;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public String getMessage() {
        return message;
    }

    public void setDevices(List<DeviceInfo> devices) {
        this.devices = devices;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A new DeviceInfo leaves the numeric fields at 0 and the string fields at null until each
     * setter is called, so a missing value cannot be told apart from a real 0.
     */
    public static final class DeviceInfo {

        private String deviceId;
        private String deviceName;
        private String deviceType;
        /**
         * Holds a long, separate from deviceId, which is a String.
         */
        private long id;
        private String loginPlace;
        private long loginTime;
        private int type;
        private long uid;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public long getId() {
            return id;
        }

        public String getLoginPlace() {
            return loginPlace;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public int getType() {
            return type;
        }

        public long getUid() {
            return uid;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLoginPlace(String loginPlace) {
            this.loginPlace = loginPlace;
        }

        public void setLoginTime(long loginTime) {
            this.loginTime = loginTime;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }
}
