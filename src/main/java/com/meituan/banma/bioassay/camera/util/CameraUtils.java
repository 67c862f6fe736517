/*
 * Static helpers for the camera screens: darkening a color, creating a timestamp-named media file,
 * listing usable flash modes, and probing the device.
 */
package com.meituan.banma.bioassay.camera.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraUtils {
	public static int darkenColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Cuts HSV brightness by 20% while hue and saturation stay; for example, a value of 0.5
		// becomes 0.4.
		hsv[2] = hsv[2] * 0.8f;
		return Color.HSVToColor(hsv);
	}

	public static File createMediaFile(Context context, String path, String suffix) {
		if (path == null) {
			// A null path falls back to the app-private directory from FileUtils.getCacheDir.
			path = FileUtils.getCacheDir(context);
		}
		String timeStamp = String.valueOf(System.currentTimeMillis());
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The name is the current milliseconds plus the suffix, so two calls within the same
		// millisecond return the same file.
		return new File(folder, timeStamp + suffix);
	}

	public static List<String> getSupportedFlashModes(Context context, Camera.Parameters parameters) {
		List<String> supportedModes = new ArrayList<>();
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			List<String> flashModes = parameters.getSupportedFlashModes();
			// A list holding only off counts as no flash: [off] gives an empty result, while [off,
			// torch] is copied whole.
			if (flashModes != null && (flashModes.size() != 1 || !flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF))) {
				supportedModes.addAll(flashModes);
			}
		}
		return supportedModes;
	}

	/**
	 * Whether the device reports Chromium as both brand and manufacturer.
	 *
	 */
	public static boolean isChromium() {
		return Build.BRAND.equalsIgnoreCase("chromium") && Build.MANUFACTURER.equalsIgnoreCase("chromium");
	}

	/**
	 * Does the current device have a camera?
	 *
	 */
	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
				context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
	}
}
