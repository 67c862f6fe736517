package com.meituan.banma.bioassay.camera.util;

import android.os.Build;

/**
 * Device-specific properties.
 *
 */
public class DeviceUtils {
	/**
	 * Default width and height.
	 */
	public static final Integer DEFAULT_WIDTH = 640;
	public static final Integer DEFAULT_HEIGHT = 480;

	/**
	 * Is the device Samsung?
	 *
	 */
	public static boolean isSamsung() {
		// Compared in lower case, so any casing of the manufacturer matches.
		return "samsung".equals(Build.MANUFACTURER.toLowerCase());
	}

	/**
	 * Is the device a d2 device?
	 *
	 */
	public static boolean isD2Device() {
		String device = Build.DEVICE;
		// Prefix match, so any device code starting with "d2" counts.
		return device.startsWith("d2");
	}

	/**
	 * Is the device Sony?
	 *
	 */
	public static boolean isSony() {
		return "sony".equals(Build.MANUFACTURER.toLowerCase());
	}
}
