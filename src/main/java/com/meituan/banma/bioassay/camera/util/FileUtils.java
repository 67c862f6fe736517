/*
 * Static file helpers that resolve an app-private directory, check free space for a path, and
 * shrink a bitmap's JPEG encoding under a byte limit by stepping quality down.
 */
package com.meituan.banma.bioassay.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FileUtils {
	private static String cacheDirPath;

	public static String getCacheDir(Context context) {
		// getDir creates the directory if it is absent, and the static cacheDirPath is overwritten
		// with its path on each call.
		File dir = context.getDir("crowdsource", Context.MODE_PRIVATE);
		String tmpPath = dir.getAbsolutePath();
		cacheDirPath = tmpPath;
		return cacheDirPath;
	}

	private static void recycleBitmap(Bitmap bm) {
		if (null != bm && !bm.isRecycled()) {
			bm.recycle();
			System.gc();
		}
	}

	/**
	 * 判断路径所在存储的可用容量是否足够
	 *
	 * @param bytes 需要检查的字节数
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasEnoughSpace(long bytes, String path) {
		File file = new File(path);
		if (!file.exists()) {
			// A path that does not exist yet is reported as having room, without querying storage.
			return true;
		}

		StatFs stat = new StatFs(path);
		// Casting before multiplying keeps the product in long. For example, 4096-byte blocks
		// times 1,000,000 blocks exceeds the int range.
		long freeBytes = (long) stat.getBlockSize() * stat.getAvailableBlocks();
		return freeBytes >= bytes;
	}


	/**
	 * 将Bitmap转换到指定大小
	 *
	 * @param maxSize 单位是字节
	 */
	public static byte[] compressToSize(Bitmap image, float maxSize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		Log.d("FileUtils", "图片压缩前大小：" + baos.toByteArray().length + "byte");
		// When the first encoding is already small enough, the quality-100 bytes are returned and
		// the bitmap is left untouched.
		if (baos.toByteArray().length > maxSize) {
			do {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				Log.d("FileUtils", "质量压缩到原来的" + options + "%时大小为："
						+ baos.toByteArray().length + "byte");
				// Tries qualities 100, 90, ... down to 10 until the output falls below maxSize.
				// After quality 10, options reaches 0, and the last output is returned even if it
				// is still too large.
				options -= 10;
			} while ((baos.toByteArray().length >= maxSize) && (options > 0));
		} else {
			return baos.toByteArray();
		}

		// Only this path recycles the caller's bitmap, so the bitmap must not be drawn after a
		// shrink.
		recycleBitmap(image);
		Log.d("FileUtils", "图片压缩后大小：" + baos.toByteArray().length + "byte");
		return baos.toByteArray();
	}
}
