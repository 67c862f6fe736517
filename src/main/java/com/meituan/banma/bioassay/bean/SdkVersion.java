/*
 * Static, process-wide slots for the liveness SDK version and three model version strings.
 */
package com.meituan.banma.bioassay.bean;

/**
 * 活体检测版本
 */
public class SdkVersion {
    public static String bioassayVersion;
    public static String frontFaceModelVersion;
    public static String blinkEyeModelVersion;
    public static String openMouthModelVersion;
}
