package com.meituan.android.common.fingerprint.info;

/**
 * One accelerometer sample kept for the device fingerprint.
 */
public class AccelerometerInfo {
}
