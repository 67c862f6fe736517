/*
 * Loads an image from a content URI as a downsampled, upright Bitmap. loadBitmap first runs
 * decodeSampledBitmap, which reads only the image size and then decodes at a power-of-two sample
 * size near 500 by 500. It then reads the EXIF orientation through getExifRotation and passes both
 * results to rotateBitmap. Each step opens its own stream or cursor through the given resolver, so
 * the URI is read more than once. Any failure along the way, including a null decode, ends as null
 * from loadBitmap.
 */
package com.meituan.android.scan.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.meituan.android.privacy.interfaces.PrivacyContentResolver;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Catches every Throwable, including out-of-memory errors, and returns null. An undecodable
     * image also ends here, because decodeStream then yields null and rotateBitmap fails on it.
     */
    public static Bitmap loadBitmap(PrivacyContentResolver fileWalker, String uri) {
        try {
            Uri loadUri = Uri.parse(uri);
            Bitmap bitmap = decodeSampledBitmap(fileWalker, loadUri);
            return rotateBitmap(getExifRotation(loadUri, fileWalker), bitmap);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap decodeSampledBitmap(PrivacyContentResolver fileWalker, Uri loadUri) throws IOException {
        // 先只解码尺寸，流无法重置时重新打开
        InputStream isOne = new BufferedInputStream(fileWalker.openInputStream(loadUri));
        InputStream isTwo;
        // The read limit is the byte count that available() reports at this point. If the bounds
        // pass reads past it, reset() below throws and the stream is reopened instead.
        isOne.mark(isOne.available());
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isOne, null, options);
        try {
            isOne.reset();
            isTwo = isOne;
        } catch (Throwable e) {
            isOne.close();
            isTwo = new BufferedInputStream(fileWalker.openInputStream(loadUri));
        }
        // 基于压缩比缩放图片
        options.inSampleSize = calculateInSampleSize(options, 500, 500);
        options.inJustDecodeBounds = false;
        final Bitmap bitmap = BitmapFactory.decodeStream(isTwo, null, options);
        isTwo.close();
        return bitmap;
    }


    /**
     * Only the three plain rotations give a nonzero angle. Mirrored or transposed orientations and
     * a missing tag (default 0) all give 0, so those images are left unrotated.
     */
    private static int getRotationDegrees(final ExifInterface exifInterface) {
        // 根据Exif方向返回需要旋转的角度
        final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 获取正确采样大小
     *
     * @param options   解码选项
     * @param reqWidth  请求图片宽度
     * @param reqHeight 请求图片高度
     * @return 实际图片缩放比例
     */
    static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000 by 3000 image with a 500 by 500 request gives halves 2000 and 1500. The
        // loop doubles to 2, then to 4 (1000 and 750 still exceed 500), and stops because 500 is
        // not above 500. It returns 4, so the decode is about 1000 by 750.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Rotates with filtering on, and 90 or 270 degrees swaps width and height. If out-of-memory
     * occurs, the original bitmap is returned unchanged.
     */
    public static Bitmap rotateBitmap(final int rotationDegrees, Bitmap bitmapToRotate) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmapToRotate, 0, 0, bitmapToRotate.getWidth(), bitmapToRotate.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = bitmapToRotate;
        }
        // createBitmap may hand back the source object itself, as it can for an identity matrix.
        // The source is recycled only when a distinct bitmap was made, and callers must not use it
        // afterwards in that case.
        if (bitmapToRotate != rotatedBitmap) {
            bitmapToRotate.recycle();
        }
        return rotatedBitmap;
    }


    /**
     * Below Android N the framework ExifInterface cannot read a stream, so the media store DATA
     * column is queried for a file path. From N on, the stream is parsed directly. Returns 0 when
     * no row or no stream is found; other failures propagate.
     */
    public static int getExifRotation(Uri loadUri, PrivacyContentResolver fileWalker) throws Exception {
        ExifInterface exifInterface;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //从 uri 中获取 image 的路径
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = fileWalker.query(loadUri,
                    filePathColumn, null, null, null);
            try {
                //没找到图片
                if (cursor == null || !cursor.moveToFirst()) {
                    return 0;
                }
                //获取路径
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                String imagePath = cursor.getString(columnIndex);
                // 图像文件地址
                exifInterface = new ExifInterface(imagePath);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            InputStream is = fileWalker.openInputStream(loadUri);
            if (is == null) {
                return 0;
            }
            exifInterface = new ExifInterface(is);
            is.close();
        }
        return getRotationDegrees(exifInterface);
    }
}
