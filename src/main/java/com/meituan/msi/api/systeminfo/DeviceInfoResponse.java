/*
 * Holds the device details returned to callers: brand, model, system, platform, memory size and
 * ABI at the top level, plus a nested DeviceMt under _mt with extra hardware, locale and
 * identifier values.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class DeviceInfoResponse {
    @MsiSupport
    public static class DeviceMt {
        String model;
        String os;
        String osVersion;
        String language;
        int displayWidth;
        int displayHeight;
        /**
         * is64App is a Boolean and cpuCoreNums an Integer, unlike the int fields, so both can stay
         * null when not set.
         */
        Boolean is64App;
        String totalMemApp;
        String imei;
        String idfv;
        String idfa;
        int benchmarkLevel;
        String cpuCortex;
        String country;
        String manufacturer; // 设备制造商
        String timeZone;
        String cpuMaxFreq;
        String cpuMinFreq;
        Integer cpuCoreNums;
        String oaid;
        String mac;
    }

    String brand; // 设备品牌
    String model; // 设备型号
    String system;
    String platform;
    long memorySize;
    String abi; // 设备 abi
    boolean isFoldDevice; // 是否是折叠屏设备
    DeviceMt _mt;
}
