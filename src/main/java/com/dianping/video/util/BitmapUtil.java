/*
 * Decodes images from file paths or content URIs into bitmaps sized for a target box. decodeBitmap
 * gets the width, height and EXIF rotation through getBitmapInfo, asks computeSampleSize for a
 * power-of-two inSampleSize plus a leftover scale, decodes, and then rotates and scales with a
 * Matrix. Content URIs are opened through a privacy content resolver built with the caller's tag.
 */
package com.dianping.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.util.LruCache;
import android.webkit.URLUtil;

import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

import java.io.FileDescriptor;
import java.io.InputStream;

public class BitmapUtil {

    private static LruCache<String, BitmapInfo> cache;

    /**
     * Returns null when a content URI cannot be opened or when the decode yields no bitmap.
     */
    public static Bitmap decodeBitmap(String src, int dstWidth, int dstHeight, Context context, String tag) {
        Bitmap bitmap;
        BitmapInfo bitmapInfo = getBitmapInfo(context, tag, src);
        // Width and height here already have rotation applied, so an image rotated 90 or 270
        // degrees is sized as it will be shown.
        SampleSize sampleSize = computeSampleSize(bitmapInfo.getWidth(), bitmapInfo.getHeight(), dstWidth, dstHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置系数，对bitmap进行采样压缩
        options.inSampleSize = sampleSize.sampleSize;
        options.inJustDecodeBounds = false;

        if (URLUtil.isContentUrl(src)) {
            PrivacyContentResolver cr = Privacy.createContentResolver(context, tag);
            try (ParcelFileDescriptor pfd = cr.openFileDescriptor(Uri.parse(src), "")) {
                FileDescriptor ld = pfd.getFileDescriptor();
                bitmap = BitmapFactory.decodeFileDescriptor(ld, null, options);
            } catch (Exception e) {
                UnifyCodeLog.e("BitmapUtildecodeBitmap", DebugUtil.getStackTraceString(e));
                return null;
            }
        } else {
            bitmap = BitmapFactory.decodeFile(src, options);
        }

        float dstScale = sampleSize.scale;
        //有旋转角度 或者缩放系数
        if (bitmapInfo.rotation != 0 || dstScale < 1) {
            try {
                Bitmap resultB;
                Matrix m = new Matrix();
                if (bitmapInfo.rotation != 0) {
                    m.postRotate(bitmapInfo.rotation);
                }
                if (dstScale < 1) {
                    m.postScale(dstScale, dstScale);
                }

                resultB = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap can return its own input, so the source is recycled only when a new
                // bitmap came back. Any failure leaves the sampled decode as the result.
                if (bitmap != resultB) {
                    bitmap.recycle();
                    bitmap = resultB;
                }
            } catch (Throwable ignored) {
            }
        }
        return bitmap;
    }

    /**
     * 获取图片宽高和旋转角度信息
     */
    public static BitmapInfo getBitmapInfo(Context context, String tag, String path) {
        BitmapInfo bitmapInfo;
        // For a cached entry, only a width or height of zero or less, or a rotation still at -1,
        // is read again. Otherwise a new entry is filled from both readers.
        if (cache == null) {
            cache = new LruCache<>(30);
        }
        bitmapInfo = cache.get(path);
        if (bitmapInfo != null) {
            if (bitmapInfo.width <= 0 || bitmapInfo.height <= 0) {
                int[] ints = readBitmapSize(context, tag, path);
                bitmapInfo.width = ints[0];
                bitmapInfo.height = ints[1];
            }
            if (bitmapInfo.rotation == -1) {
                bitmapInfo.rotation = readPictureDegree(context, tag, path);
            }
        } else {
            bitmapInfo = new BitmapInfo();
            //读取宽和高
            int[] ints = readBitmapSize(context, tag, path);
            bitmapInfo.width = ints[0];
            bitmapInfo.height = ints[1];
            //读取旋转角
            bitmapInfo.rotation = readPictureDegree(context, tag, path);
        }
        return bitmapInfo;
    }

    /**
     * Decodes bounds only, so no pixels are allocated. Returns {-1, -1} when a content URI cannot
     * be opened.
     */
    public static int[] readBitmapSize(Context context, String tag, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (URLUtil.isContentUrl(path)) {
            PrivacyContentResolver cr = Privacy.createContentResolver(context, tag);
            try (ParcelFileDescriptor pfd = cr.openFileDescriptor(Uri.parse(path), "")) {
                FileDescriptor ld = pfd.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(ld, null, options);
            } catch (Exception e) {
                UnifyCodeLog.e("BitmapUtilreadBitmapSize", DebugUtil.getStackTraceString(e));
                // 错误标志位
                return new int[]{-1, -1};
            }
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        return new int[]{options.outWidth, options.outHeight};

    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片路径
     * @return degree旋转的角度
     */
    public static int readPictureDegree(Context context, String tag, String path) {
        // Maps EXIF ROTATE_90, 180 and 270 to degrees. Any other orientation, an error, or a
        // content URI below API 24 (where ExifInterface cannot read a stream) gives 0. The method
        // never returns -1, so getBitmapInfo will not read a stored rotation again.
        ExifInterface exifInterface;
        int degree = 0;
        try {
            if (URLUtil.isContentUrl(path)) {
                PrivacyContentResolver cr = Privacy.createContentResolver(context, tag);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return 0;
                }
                try (InputStream in = cr.openInputStream(Uri.parse(path))) {
                    exifInterface = new ExifInterface(in);
                }
            } else {
                exifInterface = new ExifInterface(path);
            }

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Throwable e) {
            UnifyCodeLog.e("BitmapUtilreadPictureDegree", DebugUtil.getStackTraceString(e));
        }
        return degree;
    }

    /**
     * 计算采样率以及采样后还需要的缩放比例
     */
    private static SampleSize computeSampleSize(long rawWidth, long rawHeight, long cacheWidth, long cacheHeight) {
        // Targets are capped at 2048, and a missing side is derived from the source aspect ratio.
        // When both sides are given, one side is widened so the box covers the target at the
        // source aspect. For example, with a 4000x3000 source and a 1000x1000 target, 4000*1000 is
        // not less than 1000*3000, so the width becomes 1000*4000/3000 = 1333.
        SampleSize size = new SampleSize();
        long targetWidth = cacheWidth;
        long targetHeight = cacheHeight;
        // 目标宽高不超过2048
        if (targetHeight > 2048) {
            targetWidth = targetWidth / targetHeight * 2048;
            targetHeight = 2048;
        } else if (targetWidth > 2048) {
            targetHeight = targetHeight / targetWidth * 2048;
            targetWidth = 2048;
        }
        // 如果目标宽高没定义，直接使用原始宽度
        if (targetWidth <= 0 && targetHeight <= 0) {
            targetWidth = rawWidth;
        } else if (targetWidth <= 0) {
            // 只定义了高度，按高度换算宽度
            targetWidth = rawWidth * targetHeight / rawHeight;
        } else if (targetHeight <= 0) {
            // 只定义了宽度，按宽度换算高度
            targetHeight = rawHeight * targetWidth / rawWidth;
        } else {
            // 宽高都定义时，取缩放比例较大的一方
            if (rawWidth * targetHeight < targetWidth * rawHeight) {
                targetHeight = targetWidth * rawHeight / rawWidth;
            } else {
                targetWidth = targetHeight * rawWidth / rawHeight;
            }
        }

        // Continuing the example, the scale is 1333/4000 = 0.33325. sampleSize doubles until
        // 0.33325*4 exceeds 1 and then halves back to 2, the largest power of two that keeps the
        // decode no smaller than the target, which leaves a scale of 0.6665.
        float scale = targetWidth / (float) rawWidth;
        int sampleSize = 1;
        if (scale < 1) {
            while (Float.compare(scale * sampleSize, 1) <= 0) {
                sampleSize *= 2;
            }
            sampleSize = sampleSize / 2;
            long needWidth = rawWidth / sampleSize;
            long needHeight = rawHeight / sampleSize;
            // The sample size keeps doubling while either decoded side would exceed 4096, and the
            // leftover scale then rises to match.
            while (needHeight > 4096 || needWidth > 4096) {
                sampleSize *= 2;
                needWidth = rawWidth / sampleSize;
                needHeight = rawHeight / sampleSize;
            }
            scale = scale * sampleSize;
        } else {
            scale = 1;
        }

        size.sampleSize = sampleSize;
        size.scale = scale;
        return size;
    }

    /**
     * A value of -1 marks a field not read yet. The getters swap width and height at 90 and 270
     * degrees to give the upright size, while toString prints the raw stored values.
     */
    public static class BitmapInfo {
        public int width = -1;
        public int height = -1;
        public int rotation = -1;


        public int getWidth() {
            return rotation == 90 || rotation == 270 ? height : width;
        }

        public int getHeight() {
            return rotation == 90 || rotation == 270 ? width : height;
        }

        @NonNull
        @Override
        public String toString() {
            return width + " : " + height + " : " + rotation;
        }
    }

    /**
     * Holds the power-of-two BitmapFactory inSampleSize and the scale still to apply after
     * decoding.
     */
    static class SampleSize {
        float scale;
        int sampleSize;
    }
}
