/*
 * Converts between display, sensor and output rotations, all in degrees. computeRotation subtracts
 * the sensor angle from the display angle and normalizes the result. For mirrored quarter-turn
 * sensors it then flips the result by 180 degrees through reverseRotation.
 */
package com.meituan.banma.bioassay.camera.util;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class RotationUtils {
	/**
	 * Adds 180 modulo 360: 90 gives 270 and 360 gives 180, while unlisted values give 0.
	 */
	public static int reverseRotation(int degrees) {
		switch (degrees) {
			case 0:
			case 360:
				return 180;
			case 90:
				return 270;
			case 180:
				return 0;
			case 270:
				return 90;
			default:
				return 0;
		}
	}

	/**
	 * 计算需要做的角度调整
	 *
	 * @param mirrored        是否是镜像
	 */
	public static int computeRotation(int displayRotation, int sensorRotation, boolean mirrored) {
		boolean isQuarterTurn = isQuarterTurn(sensorRotation);

		int rotation = sensorRotation == 0 ? 360 : sensorRotation; // so we don't accidentally subtract 0

		// Example: display 0 and sensor 90 give -90, which normalizes to 270; when mirrored, it
		// becomes 90.
		rotation = displayRotation - rotation;
		rotation = normalizeAngle(rotation);

		// 镜像且sensor方向为90/270度时，需要再额外做reverse
		if (isQuarterTurn && mirrored) {
			rotation = reverseRotation(rotation);
		}

		return rotation;
	}

	/**
	 * Determines what rotation degrees a Display object is currently at.
	 *
	 */
	public static int getDisplayRotation(Context context) {
		WindowManager windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowService.getDefaultDisplay();
		int rotation = display.getRotation();
		// Surface constants are indices rather than degrees, and unknown values map to 0.
		switch (rotation) {
			case Surface.ROTATION_0:
			default:
				rotation = 0;
				break;
			case Surface.ROTATION_90:
				rotation = 90;
				break;
			case Surface.ROTATION_180:
				rotation = 180;
				break;
			case Surface.ROTATION_270:
				rotation = 270;
				break;
		}
		return rotation;
	}

	public static boolean isAxisAligned(int degrees) {
		return (degrees == 0 || degrees == 180 || degrees == 360);
	}

	/**
	 * 在[0,360]之间
	 */
	private static int normalizeAngle(int rotation) {
		// Results stay within [0, 360]. For example, 720 steps down to 360 and stops, while -90
		// becomes 270.
		if (rotation == 360) {
			rotation = 0;
		} else if (rotation > 360) {
			do {
				rotation -= 360;
			} while (rotation > 360);
		} else if (rotation < 0) {
			do {
				rotation += 360;
			} while (rotation < 0);
		}
		return rotation;
	}

	/**
	 * 是否是90/270度
	 */
	private static boolean isQuarterTurn(int rotation) {
		return rotation == 90 || rotation == 270;
	}
}
