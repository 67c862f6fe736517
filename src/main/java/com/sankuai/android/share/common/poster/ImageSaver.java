/*
 * Writes bitmaps to image files and places them where the gallery can find them. saveAsJpeg and
 * saveAsPng compress into a per-app directory from CIPStorageCenter and return the path, or null
 * on failure; moveToGallery renames such a file into the shared Pictures subfolder, while
 * saveBitmapToPictures writes straight there and shows a toast. Both gallery paths call
 * scanMediaFile so the media scanner indexes the file.
 */
package com.sankuai.android.share.common.poster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.sankuai.meituan.android.ui.widget.ToastView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageSaver {

    /**
     * Resolved once at class load as the public Pictures directory plus a fixed subfolder;
     * moveToGallery and saveBitmapToPictures both write here.
     */
    private static final String saveDirectory =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getPath() + File.separator + "meituan";

    /**
     * 返回去除尺寸后缀的图片原图.
     */
    public static String removeSizeSuffix(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return "";
        }
        // Example: "a/w.h/b.jpg" becomes "a/b.jpg"; every occurrence is replaced, and null or
        // empty input gives "".
        return prefix.replace("/w.h/", "/");
    }

    public static String saveAsJpeg(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, CompressFormat.JPEG);
    }

    public static String saveAsPng(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, CompressFormat.PNG);
    }

    private static String saveBitmap(Context context, Bitmap bitmap, CompressFormat format) {
        // Any null argument or unmounted external storage returns null before the disk is touched.
        if (context == null || bitmap == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File root = CIPStorageCenter.requestExternalFilePath(context, "homepage_share", "", StorageScope.STORAGE_ONLY);
        if (!root.exists()) {
            try {
                root.mkdirs();
            } catch (Exception e) {
                return null;
            }
        }

        String extension = null;
        // Only JPEG and PNG map to an extension; any other format leaves it null, and the method
        // returns null.
        if (format == CompressFormat.JPEG) {
            extension = ".jpg";
        } else if (format == CompressFormat.PNG) {
            extension = ".png";
        }
        if (TextUtils.isEmpty(extension)) {
            return null;
        }

        // The name is a fixed prefix, the current time in hex milliseconds and the extension; e.g.
        // time 255 gives a name ending "_ff.jpg", so calls within one millisecond write the same
        // file.
        String filename = String.format("%s_%s%s", "meituan", Long.toHexString(new Date().getTime()), extension);
        File file = new File(root, filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                return null;
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 70 affects JPEG only; PNG compression is lossless and ignores the quality
            // value.
            bitmap.compress(format, 70, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 保存图片到相册
     */
    public static boolean moveToGallery(Context context, String tempPath) {
        int i = 0;
        // Uses the same time-based name pattern, always with a .png extension whatever the source
        // file's format.
        String imageSaveName = String.format("%s_%s%s", "meituan", Long.toHexString(System.currentTimeMillis()), ".png");
        File file = new File(saveDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean flag = false;
        File pictures = new File(saveDirectory, imageSaveName);
        if(pictures.exists()) {
            // 最多尝试删除三次已存在的同名文件
            i = 0;
            while(!pictures.delete()) {
                i++;
                if (i >= 3) {
                    break;
                }
            }
            // Example: two failed deletes followed by a success leave i at 2, so flag is true;
            // three failures leave i at 3, and the method returns false.
            if(i < 3) {
                flag = true;
            }
        } else {
            flag = true;
        }
        if (!flag) {
            return false;
        }
        File temp = new File(tempPath);
        if(!temp.exists()) {
            return false;
        }
        try {
            // renameTo reports failure by returning false; that value becomes the result, and the
            // scan broadcast is sent either way.
            flag = temp.renameTo(pictures);
            scanMediaFile(pictures.getAbsolutePath(), context);
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public static void scanMediaFile(String path, Context context) {
        if(context == null) {
            return;
        }
        // Builds a file URI from the path and broadcasts the media-scanner action so the gallery
        // indexes the file; a null context does nothing.
        Uri uri = Uri.parse("file://" + path);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
    }

    public static boolean saveBitmapToPictures(Activity activity, Bitmap bitmap) {
        if (activity != null && bitmap != null) {
            FileOutputStream fileInput = null;
            boolean state = true;
            try {
                String imageSaveName = String.format("%s_%s%s", "meituan", Long.toHexString(System.currentTimeMillis()), ".png");
                File file = new File(saveDirectory);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File image = new File(saveDirectory, imageSaveName);
                if (image.exists()) {
                    // FileOutputStream truncates an existing file, so writing goes ahead whether
                    // or not this delete succeeds.
                    image.delete();
                }
                fileInput = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileInput);
                fileInput.flush();
                scanMediaFile(image.getAbsolutePath(), activity);
                new ToastView(activity, "保存成功", -1).show();
                // Returns true after the success toast; any Throwable shows the failure toast and
                // falls through to return false.
                return state;
            } catch (Throwable e) {
                new ToastView(activity, "保存失败", -1).show();
                state = false;
            } finally {
                try {
                    if (fileInput != null) {
                        fileInput.close();
                    }
                } catch (Exception e) {}
            }
        }
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        if(context == null || context.getResources() == null) {
            return 0;
        }
        // Example: 10 dp at density 2.0 gives 20.5, truncated to 20; adding 0.5 rounds positive
        // values to the nearest pixel.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
