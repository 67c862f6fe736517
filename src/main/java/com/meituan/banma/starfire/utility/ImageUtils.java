/*
 * Prepares and stores camera and screenshot images. compressImage shrinks a file that is over a
 * byte limit: it scales the longer side down to about 1000 px, applies the EXIF rotation, and
 * re-encodes JPEG at falling quality into a timestamp-named file in an app-private folder, then
 * deletes the original. saveToGallery stamps a logo into the bottom-right of a bitmap, writes it
 * under ALBUM_DIR, recycles the bitmap and registers the file with the media store and scanner.
 * Other helpers capture a WebView's full content, save or serialize bitmaps, and strip file
 * extensions. Every method is static and only saveImage is synchronized.
 */
package com.meituan.banma.starfire.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View.MeasureSpec;
import android.webkit.WebView;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.R;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {
    /**
     * Absolute directory path ending in a slash, so a file name can be appended directly; it is
     * chosen once in the static block below.
     */
    private static final String ALBUM_DIR;

    static {
        // Evaluated once when the class loads, so the subfolder chosen by CameraFolderUtil.hasTopLevelCameraFolder() stays fixed for
        // the process.
        ALBUM_DIR = Environment.getExternalStorageDirectory().getPath() + (com.afollestad.materialcamera.util.CameraFolderUtil.hasTopLevelCameraFolder() ? "/Camera/starfire/images/" : "/DCIM/Camera/starfire/images/");
    }

    /**
     * Returns the raw file untouched when it is within maxSize, missing (length 0), or when
     * resizing fails or yields an empty file. Otherwise it returns the resized copy and deletes
     * the original, so callers must not keep using compressPath afterwards.
     */
    public static File compressImage(String compressPath, long maxSize) {
        File rawFile = new File(compressPath);
        if (rawFile.length() > maxSize) {
            File resizedFile = resizeImage(compressPath, maxSize, true);
            if (!(resizedFile == null || resizedFile.length() <= 0)) {
                if (!rawFile.equals(resizedFile)) {
                    rawFile.delete();
                }
                return resizedFile;
            }
        }
        return rawFile;
    }

    /**
     * Returns null for an empty path or on IOException, and compressImage then keeps the raw file.
     * With isAlways false, an existing target file is reused without re-encoding.
     */
    private static File resizeImage(String filePath, long maxSize, boolean isAlways) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // The target name is the SNTP-corrected current millis plus .jpg inside the app-private
        // StarFireAlbum directory, so each call normally creates a fresh file.
        File tarFile = new File(String.format("%1$s/%2$s%3$s", new Object[]{MainApplication.getInstance().getDir("StarFireAlbum", 0).getAbsolutePath(), Long.valueOf(SntpClock.currentTimeMillis()), ".jpg"}));
        if (!isAlways && tarFile.exists()) {
            return tarFile;
        }
        // Read from the original file before decoding, then applied to the decoded bitmap through
        // PictureUtil.rotate.
        int[] orientation = com.afollestad.materialcamera.util.PictureUtil.getExifOrientation(filePath);
        try {
            Options opt = new Options();
            // The first pass only reads the image dimensions into outWidth and outHeight; no
            // pixels are allocated.
            opt.inJustDecodeBounds = true;
            opt.inPreferredConfig = Config.ARGB_8888;
            BitmapFactory.decodeFile(filePath, opt);
            boolean isLandScape = opt.outWidth > opt.outHeight;
            int bigOne = isLandScape ? opt.outWidth : opt.outHeight;
            // Scale the longer side down to 1000 px
            if (bigOne > 1000 || 1000 < bigOne) {
                // Example: a 4000x3000 landscape photo gives ratio 4.0, outWidth 1000, outHeight
                // 750 and inSampleSize 4, while a 2500 px side gives ratio 2.5 and inSampleSize 3.
                // Images whose longer side is at most 1000 keep the default sample size and decode
                // at full size.
                double ratio = ((double) bigOne) / 1000.0d;
                if (isLandScape) {
                    opt.outWidth = 1000;
                    opt.outHeight = (int) (((double) opt.outHeight) / ratio);
                } else {
                    opt.outHeight = 1000;
                    opt.outWidth = (int) (((double) opt.outWidth) / ratio);
                }
                opt.inSampleSize = (int) Math.ceil(ratio);
            }
            // The second pass decodes pixels with the sample size chosen above.
            opt.inJustDecodeBounds = false;
            Bitmap srcBitmap = com.afollestad.materialcamera.util.PictureUtil.rotate(BitmapFactory.decodeFile(filePath, opt), orientation[0], orientation[1]);
            if (!tarFile.getParentFile().exists()) {
                tarFile.getParentFile().mkdirs();
            }
            if (!tarFile.exists()) {
                tarFile.createNewFile();
            }
            // If compressToFile cannot create the file, its length stays 0 and compressImage falls
            // back to the raw file even though tarFile is returned here.
            compressToFile(srcBitmap, tarFile, maxSize);
            recycleBitmap(srcBitmap);
            return tarFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Lowers the JPEG quality in steps of 10 until the file fits maxSize or the quality reaches 0
    private static void compressToFile(Bitmap bitmap, File file, long maxSize) {
        // Example: attempts run at 100, 90, and so on down to 0, so there are at most 11
        // encodings. At quality 0 the result is kept even if it is still larger than maxSize.
        int quality = 100;
        while (true) {
            // The file is recreated on every pass, so each length check sees only the current
            // encoding.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.error("banma_tag", "create new file error =>", e.getLocalizedMessage());
                return;
            }
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                bitmap.compress(CompressFormat.JPEG, quality, fos);
                fos.flush();
                // Syncing forces the bytes to disk before file.length() is measured.
                fos.getFD().sync();
            } catch (IOException e) {
                Logger.error("banma_tag", "compress image error => ", e.getLocalizedMessage());
                return;
            }
            if (quality == 0 || file.length() <= maxSize) {
                return;
            }
            quality -= 10;
        }
    }

    /**
     * Writes a full-quality JPEG to the location PictureFileUtil gives for tarFileName and returns
     * its absolute path. Returns null for a null bitmap, for missing storage permission (after a
     * toast) or for a write failure. The bitmap is not recycled, and the class lock makes
     * concurrent saves run one after another.
     */
    public static synchronized String saveImage(Context context, Bitmap bitmap, String tarFileName) {
        if (bitmap != null) {
            if (FileUtils.hasStoragePermission()) {
                File file = com.afollestad.materialcamera.util.PictureFileUtil.getPictureFile(context, tarFileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    return file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            ToastUtil.showToast("请先开启应用的存储权限", false);
            return null;
        }
        return null;
    }

    /**
     * Strips only a dot that comes after the last separator. "/a/c.jpg" becomes "/a/c", while
     * "/a.b/c" is returned unchanged because its dot at index 2 precedes the separator at index 4.
     * Null and empty input come back as given.
     */
    public static String removeExtension(String filePath) {
        if (filePath != null && filePath.length() > 0) {
            int dot = filePath.lastIndexOf('.');
            if (dot > -1 && dot > filePath.lastIndexOf(File.separatorChar)) {
                return filePath.substring(0, dot);
            }
        }
        return filePath;
    }

    public static Bitmap captureWebView(WebView webView) {
        // A measure spec of (0, 0) is UNSPECIFIED mode, so the WebView reports its full content
        // size rather than the visible area; laying out to that size lets draw() render the whole
        // page.
        webView.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        try {
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0.0f, (float) webView.getMeasuredHeight(), paint);
            webView.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the saved file, or null for a null bitmap, missing permission or a failed write.
     * Once the permission check passes, the given bitmap is altered by the watermark and recycled
     * whether or not the save succeeds, so callers must not use it afterwards.
     */
    public static File saveToGallery(Context context, Bitmap bitmap, Date date) {
        if (bitmap == null) {
            return null;
        }
        if (FileUtils.hasStoragePermission()) {
            // The name follows starfire plus yyyyMMdd_HHmmss plus .jpg, so two saves within the
            // same second share a name and the later one overwrites the first.
            String orderCode = "starfire" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(date) + ".jpg";
            FileUtils.ensureDirectoryPath(ALBUM_DIR);
            File image = new File(ALBUM_DIR + orderCode);
            boolean isSaveOk = saveWithWatermark(bitmap, image);
            com.afollestad.materialcamera.util.PictureUtil.recycle(bitmap);
            if (isSaveOk) {
                try {
                    // A failed MediaStore insert only shows a toast; the file still exists, is
                    // broadcast to the scanner and is returned.
                    Media.insertImage(context.getContentResolver(), image.getAbsolutePath(), orderCode, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("图片保存异常");
                }
                // Asks the media scanner to index the new file so gallery apps can list it.
                context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + image.getAbsolutePath())));
                return image;
            }
            return null;
        }
        ToastUtil.showToast("请先开启应用的存储权限", false);
        return null;
    }

    /**
     * Returns an empty array if compression throws. Closing the in-memory stream does nothing, so
     * the try-with-resources adds no I/O.
     */
    public static byte[] bitmapToBytes(Bitmap bm, int quality) {
        byte[] buffer = new byte[0];
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            bm.compress(CompressFormat.JPEG, quality, baos);
            buffer = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * The logo is drawn directly into srcBitmap, which must be mutable because a Canvas cannot
     * wrap an immutable bitmap. The logo bitmap is recycled right after drawing, and the result is
     * saved as JPEG at quality 70.
     */
    public static boolean saveWithWatermark(Bitmap srcBitmap, File tarFile) {
        Bitmap targetBitmap = BitmapFactory.decodeResource(MainApplication.getInstance().getResources(), R.drawable.logo_watermark);
        addWatermark(srcBitmap, targetBitmap, 15, 15);
        targetBitmap.recycle();
        return saveBitmap(srcBitmap, tarFile, CompressFormat.JPEG);
    }

    /**
     * Quality is fixed at 70 for every format. Returns false for a null argument, when compress
     * reports failure, or on any Throwable, which is logged.
     */
    public static boolean saveBitmap(Bitmap bitmap, File tarFile, CompressFormat format) {
        if (bitmap != null && tarFile != null) {
            FileUtils.createFile(tarFile);
            Logger.debug("banma_tag", "saveImg tarFile=" + tarFile);
            try (FileOutputStream fos = new FileOutputStream(tarFile)) {
                if (bitmap.compress(format, 70, fos)) {
                    fos.flush();
                    return true;
                }
                return false;
            } catch (Throwable e) {
                Logger.error("banma_tag", "saveImg error=", e);
                return false;
            }
        }
        return false;
    }

    /**
     * Draws src with its top-left corner at (x, y) into dst in place and returns dst itself, or
     * null when dst is null.
     */
    private static Bitmap drawOnBitmap(Bitmap dst, Bitmap src, int x, int y) {
        if (dst == null) {
            return null;
        }
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, (float) x, (float) y, null);
        canvas.save();
        canvas.restore();
        return dst;
    }

    // Draws src into the bottom-right corner of dst, inset by the given paddings
    public static Bitmap addWatermark(Bitmap dst, Bitmap src, int paddingRight, int paddingBottom) {
        // Example: a 1080x1920 dst and a 200x80 logo with both paddings at 15 give x = 1080 - 200
        // - 15 = 865 and y = 1920 - 80 - 15 = 1825. A logo larger than dst yields negative offsets
        // and is clipped.
        return drawOnBitmap(dst, src, dst.getWidth() - src.getWidth() - paddingRight, dst.getHeight() - src.getHeight() - paddingBottom);
    }

    /**
     * Re-compresses srcFilePath at levels 100, 90, and so on down to 10 until the result is at
     * most maxSize bytes; the loop ends after level 10 because level then reaches 0. Each attempt
     * starts again from the source path, not from the previous output. Falls back to the source
     * path when PictureUtil.compress returns null.
     */
    public static String compressToMaxSize(String srcFilePath, int maxSize, int targetMaxSize) {
        File file = new File(srcFilePath);
        int level = 100;
        File resultFile;
        do {
            resultFile = com.afollestad.materialcamera.util.PictureUtil.compress(srcFilePath, level, false, true, targetMaxSize);
            level -= 10;
        } while (level > 0 && resultFile != null && resultFile.length() > ((long) maxSize));
        if (resultFile == null) {
            resultFile = file;
        }
        return resultFile.getAbsolutePath();
    }

    public static int getMaxImageSize() {
        DisplayMetrics dm = MainApplication.getInstance().getResources().getDisplayMetrics();
        // The longer screen side times 1.5, truncated: a 1080x1920 display gives 2880.
        return (int) (((double) Math.max(dm.widthPixels, dm.heightPixels)) * 1.5d);
    }

    /**
     * Does nothing for null or an already recycled bitmap, so it may be called more than once on
     * the same bitmap.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (!(bitmap == null || bitmap.isRecycled())) {
            bitmap.recycle();
        }
    }
}
