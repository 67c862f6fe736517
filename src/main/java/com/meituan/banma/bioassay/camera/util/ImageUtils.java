/*
 * Decodes, rotates and saves images for the camera screens. decodeScaledBitmap reads the EXIF
 * rotation and measures the file without loading pixels. It then picks a subsampling factor
 * against the rotated size, decodes, and rotates the result upright. The save paths write JPEG or
 * PNG from a Bitmap or a YuvImage. They work either synchronously, with errors only logged, or on
 * a worker thread that reports back through ResultCallback on the calling thread. saveYuvImage
 * either rotates pixels or only tags the rotation in EXIF, depending on whether scaling is needed.
 */
package com.meituan.banma.bioassay.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.Log;

import com.meituan.banma.bioassay.BioassayLogger;
import com.meituan.banma.bioassay.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class ImageUtils {
	/**
	 * Any angle other than 0, 90, 180 and 270, including 360, maps to normal orientation.
	 */
	public static int toExifOrientation(int degrees) {
		switch (degrees) {
			case 0:
				return ExifInterface.ORIENTATION_NORMAL;
			case 90:
				return ExifInterface.ORIENTATION_ROTATE_90;
			case 180:
				return ExifInterface.ORIENTATION_ROTATE_180;
			case 270:
				return ExifInterface.ORIENTATION_ROTATE_270;
			default:
				return ExifInterface.ORIENTATION_NORMAL;
		}
	}

	/**
	 * @param reqWidth  目标宽度
	 * @param reqHeight 目标高度
	 * @param degree    旋转的角度
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int degree) {
		// Raw height and width of image
		final int width;
		final int height;
		// Width and height are swapped for quarter turns because the decoded bitmap is rotated
		// afterwards, so the comparison uses the upright shape.
		if (degree == 90 || degree == 270) {
			width = options.outHeight;
			height = options.outWidth;
		} else {
			width = options.outWidth;
			height = options.outHeight;
		}
		int inSampleSize = 1;

		// Example: a 4000x3000 file tagged 90 degrees becomes 3000 wide and 4000 high. For a
		// 1080x1920 view, the ratios round to 2 and 3, and the smaller one, 2, is kept.
		// BitmapFactory rounds the factor down to a power of two, so a result of 3 would decode as
		// 2.
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	private static int readExifDegrees(String path) {
		int degrees = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// Flip and transpose orientations, as well as a missing tag, fall into the default of
			// 0. An unreadable file is logged and also yields 0.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
				default:
					degrees = 0;
					break;
			}
		} catch (IOException e) {
			LogUtil.logMessage("ImageUtil", "getExifDegreesFromJpeg error,msg:" + e.getMessage());
		}
		return degrees;
	}

	public static Bitmap yuvToBitmap(YuvImage image, int width, int height) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The rectangle starts at the top-left corner, so a width or height below the image size
		// crops its right or bottom edge.
		image.compressToJpeg(new Rect(0, 0, width, height), 100, output);
		byte[] bytes = output.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
		int degree = readExifDegrees(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight and allocates no pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight, degree);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A missing or undecodable file yields null before any rotation.
		if (bitmap == null) {
			return null;
		}

		Matrix matrix = new Matrix();
		matrix.preRotate(degree);
		// Filtering smooths the rotated pixels. For degree 0 the matrix is the identity and the
		// size is unchanged.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * 保存图片到文件
	 *
	 * @param bitmap  需要保存的图片
	 * @param maxSize 最大字节数
	 * @param file    保存的文件
	 */
	public static void saveBitmapAsync(final Bitmap bitmap, final long maxSize, final File file, final ResultCallback callback) {
		// Created on the calling thread, which must have a Looper. Both outcomes are posted back
		// to it, so the callback runs on that thread.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				try {
					// An existing file is deleted and a missing one is created; either way, the
					// FileOutputStream below opens it fresh.
					if (file.exists()) {
						file.delete();
					} else {
						file.createNewFile();
					}

					FileOutputStream png = new FileOutputStream(file);
					try {
						// compressToSize recycles the passed bitmap when it has to shrink it.
						png.write(FileUtils.compressToSize(bitmap, maxSize));
						png.flush();
					} finally {
						png.close();
					}

					handler.post(new Runnable() {
						@Override
						public void run() {
							// null signals success. On failure, the exception from the file or
							// compression steps is passed instead.
							callback.onResult(null);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(e);
						}
					});
				}
			}
		}.start();
	}

	public static void saveBitmap(Bitmap bitmap, File destFile, boolean clip, int quality) {
		try {
			FileOutputStream png = new FileOutputStream(destFile);
			try {
				// clip selects lossy JPEG. PNG output is lossless and ignores quality.
				Bitmap.CompressFormat format = clip ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
				bitmap.compress(format, quality, png);
				png.flush();
			} finally {
				png.close();
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, and the method returns normally either way.
			LogUtil.logThrowable("ImageUtil", e);
			BioassayLogger.log("ImageUtil", "save bitmap error", Log.getStackTraceString(e));
		}
	}

	/**
	 * 保存YUV图片到指定文件
	 *
	 * @param yuvImage 原始YUV图片(未旋转)
	 * @param quality  最终生成JPEG图片的质量
	 * @param scale    对图片进行缩放
	 * @param rotation yuvImage需要旋转的度数
	 * @param destFile 存放当前图片的文件对象
	 */
	public static void saveYuvImage(YuvImage yuvImage, int quality, float scale, int rotation, File destFile) {
		// Scaling needs decoded pixels, so this branch rotates the pixels too. The unscaled branch
		// writes the YUV data as-is and records the rotation only in the EXIF tag.
		if (scale != 1.0f) {
			Bitmap bitmap = yuvToBitmap(yuvImage, yuvImage.getWidth(), yuvImage.getHeight());
			// If the intermediate decode fails, nothing is written.
			if (bitmap != null) {
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				// Scale is applied first, then rotation; for example, a 640x480 frame at scale 0.5
				// and 90 degrees saves as 240x320.
				matrix.postRotate(rotation);
				Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				saveBitmap(out, destFile, true, quality);
			}
		} else {
			saveYuvAsJpeg(yuvImage, quality, rotation, destFile);
		}
	}

	public static void saveYuvAsJpeg(YuvImage yuvImage, int quality, int rotation, File destFile) {
		try {
			FileOutputStream png = new FileOutputStream(destFile);
			try {
				Rect rect = new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight());
				yuvImage.compressToJpeg(rect, quality, png);
			} finally {
				// The stream is closed before ExifInterface reopens the file, so the JPEG is
				// complete on disk.
				png.close();
			}

			ExifInterface outputExif = new ExifInterface(destFile.getAbsolutePath());
			int exifOrientation = toExifOrientation(rotation);
			// EXIF stores the orientation as the string form of its integer code.
			outputExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
			outputExif.saveAttributes();
		} catch (Exception e) {
			LogUtil.logThrowable("ImageUtil", e);
			BioassayLogger.log("ImageUtil", "save yuv error", Log.getStackTraceString(e));
		}
	}
}
