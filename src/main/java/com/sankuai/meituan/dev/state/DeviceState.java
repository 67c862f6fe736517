/*
 * Reports readiness: the device is ready only when the shared volatile static state equals 2.
 */
package com.sankuai.meituan.dev.state;

public class DeviceState {

    private static volatile int state;

    private static double lastSampleX;

    private static double lastSampleY;

    public static boolean isReady() {
        return state == 2;
    }
}
