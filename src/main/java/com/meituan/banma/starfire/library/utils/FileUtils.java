/*
 * Manages app-private image storage: an album directory for files named by timestamp and a
 * thumbnail directory for files named by caller-supplied keys. saveBitmap writes a bitmap as a
 * JPEG thumbnail, and getThumbPath looks such files up by key. compressBitmap lowers the encode
 * quality in steps until the bytes fit a size limit. getAlbumDirectory also records the album path
 * in static state that hasEnoughSpace reads, so it must run before any space check.
 */
package com.meituan.banma.starfire.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.time.SntpClock;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Set only by getAlbumDirectory; hasEnoughSpace reads it, so that call has to come first.
     */
    private static String albumDir;      // 文件存储的目录

    /**
     * 获取文件存储路径
     * @param context context
     * @return 相册目录的绝对路径
     */
    public synchronized static String getAlbumDirectory(Context context) {
        // getDir creates the directory when it is missing, under the app's private data folder.
        albumDir = context.getDir("StarFireAlbum", Context.MODE_PRIVATE).getAbsolutePath();
        return albumDir;
    }

    public static String getThumbDirectory(Context context) {
        return context.getDir("StarFireThumb", Context.MODE_PRIVATE).getAbsolutePath();
    }

    // 将bitmap质量压缩到maxSize以下，发生压缩时会回收传入的bitmap
    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, float maxSize){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 100; if this first encode already fits maxSize, the bytes are returned
        // and the bitmap is not recycled.
        int options = 100;
        bitmap.compress(format, options, baos);
        Logger.logObject("FileUtils", "图片压缩前大小：" + baos.toByteArray().length + "byte");
        if (baos.toByteArray().length <= maxSize){
            return baos.toByteArray();
        }

        // Each pass re-encodes the original bitmap, starting again at quality 100, then drops the
        // quality by 10. Example: with maxSize 50000 and encodes of 120000, 80000 and 45000 bytes
        // at qualities 100, 90 and 80, the loop stops after quality 80. The lowest quality tried
        // is 10, so the result can still exceed maxSize.
        do {
            baos.reset();// 重置baos即清空baos
            bitmap.compress(format, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            Logger.logObject("FileUtils", "质量压缩到原来的" + options + "%时大小为：" + baos.toByteArray().length + "byte");
            options -= 10;// 每次都减少10
        } while (!(baos.toByteArray().length < maxSize) && options > 0); // baos.toByteArray().length不小于指定的值 && 默认质量不能低于0
        // Recycling happens only on this compression path, so after passing an oversized bitmap
        // the caller must not draw or reuse it.
        recycleBitmap(bitmap);
        Logger.logObject("FileUtils", "图片压缩后大小：" + baos.toByteArray().length + "byte");
        return baos.toByteArray();
    }

    /**
     * 判断空余空间是否充足
     * @param size 需要文件的大小
     * @return true / false
     */
    public static boolean hasEnoughSpace(long size) {
        StatFs statFs = new StatFs(albumDir);
        // Cast to long before multiplying so that block size times block count cannot overflow int
        // on large storage.
        long availableSpace = (long)statFs.getBlockSize() * statFs.getAvailableBlocks();
        return availableSpace >= size;
    }

    // 如果bitmap不为空且未被回收，则回收
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    public static File createAlbumFile(@NonNull Context context, String fileSuffix) {
        String folderPath = FileUtils.getAlbumDirectory(context);
        // The file name comes from SntpClock.currentTimeMillis, so two calls within the same
        // millisecond with the same suffix produce the same path.
        String filename = String.valueOf(SntpClock.currentTimeMillis());
        File folder = new File(folderPath);
        folder.mkdirs();
        return new File(folder, filename + fileSuffix);
    }

    public static String stripExtension(String fileName) {
        if (fileName == null) return null;
        // Only the last dot counts: "a.b.jpg" becomes "a.b", and a name without a dot comes back
        // unchanged.
        int pos = fileName.lastIndexOf(".");
        if (pos == -1) return fileName;
        return fileName.substring(0, pos);
    }


    public static synchronized String saveBitmap(Context ctx, Bitmap bitmap, String key) {
        if (bitmap == null) {
            return null;
        }

        // Returns null and shows a toast when external storage is not mounted, even though the
        // file itself goes into the private thumbnail directory.
        if (!isExternalStorageMounted()) {
            ToastUtil.showToast("请先开启应用的存储权限", false);
            return null;
        }

        File file = createThumbFile(ctx, key);
        // A thumbnail already saved under the same key is returned as-is and is not overwritten,
        // so a different bitmap saved under a reused key has no effect.
        if (fileExists(file.getAbsolutePath())) {
            return file.getAbsolutePath();
        }

        // try-with-resources closes the stream on every path; an IOException during the write
        // returns null.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File createThumbFile(@NonNull Context context, @Nullable String fileKey) {
        final String folderPath = getThumbDirectory(context);
        final File folder = new File(folderPath);
        folder.mkdirs();

        // A null key yields a file named "null.jpg", because string concatenation turns null into
        // "null".
        return new File(folder, fileKey + ".jpg");
    }

    public static String getThumbPath(@NonNull Context context, @Nullable String fileKey) {
        File thumbFile = createThumbFile(context, fileKey);
        if (fileExists(thumbFile.getAbsolutePath())) {
            return thumbFile.getAbsolutePath();
        } else {
            return null;
        }
    }


    /**
     * 判断文件是否存在
     * @param filePath 文件的路径
     * @return true存在，false不存在
     */
    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // A directory at the path counts as absent.
        return file.exists() && file.isFile();
    }

}
