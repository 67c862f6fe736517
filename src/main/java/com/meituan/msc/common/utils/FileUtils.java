package com.meituan.msc.common.utils;

import android.content.Context;
import android.net.Uri;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.storage.CleanupResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers of the container: reading the files it ships among its assets.
 */
public class FileUtils {

    private static final String TAG = "FileUtils2";

    /**
     * The whole text of an asset (UTF-8), or null when it cannot be read.
     */
    public static String readAsset(Context context, String fileName) {
        if (context == null || fileName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            MSCLogger.e(TAG, e, "readAsset", fileName);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * The MD5 of the file's content as lower-case hex, or null when it cannot be read.
     */
    public static String getMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            MSCLogger.e(TAG, e, "getMd5", file.getPath());
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Writes the text (UTF-8) to the file at path, replacing what it held; false when it cannot.
     */
    public static boolean writeStringToFile(String text, String path) {
        if (text == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            MSCLogger.e(TAG, e, "writeStringToFile", path);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Deletes the file, or the directory with all it holds; true when nothing is left at its path.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes the oldest files under dir (at any depth) until what is left takes at most
     * limitBytes.
     */
    public static CleanupResult trimDirectory(File dir, long limitBytes) {
        return trimDirectory(dir, null, limitBytes);
    }

    /**
     * Like {@link #trimDirectory(File, long)}, but only files whose name starts with namePrefix
     * are counted and deleted (all files for a null prefix).
     */
    public static CleanupResult trimDirectory(File dir, String namePrefix, long limitBytes) {
        CleanupResult result = new CleanupResult();
        List<File> files = new ArrayList<>();
        collectFiles(dir, namePrefix, files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        result.totalSizeBeforeClean = total;
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= limitBytes) {
                break;
            }
            long size = file.length();
            long modified = file.lastModified();
            if (file.delete()) {
                total -= size;
                result.totalDeletedSize += size;
                result.deletedFileCount++;
                MSCLogger.d(TAG, "trimDirectory", new CleanupResult.FileDeleteResult(size, file.getPath(), modified));
            }
        }
        result.totalSizeAfterClean = total;
        return result;
    }

    private static void collectFiles(File dir, String namePrefix, List<File> out) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectFiles(child, namePrefix, out);
            } else if (namePrefix == null || child.getName().startsWith(namePrefix)) {
                out.add(child);
            }
        }
    }

    /**
     * A picture request for the URL: a page file of the mini-program is read from where it lies on
     * the device, any other URL is downloaded; null for an empty URL or a page file that lies
     * nowhere.
     */
    public static RequestCreator loadImage(Context context, String url, IFileModule fileModule) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (fileModule != null && uri.getScheme() != null && fileModule.supportsScheme(uri.getScheme())) {
            String localPath = fileModule.toLocalPath(url);
            return localPath != null ? Picasso.l(context).a(Uri.fromFile(new File(localPath))) : null;
        }
        return Picasso.l(context).c(url);
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readText(DioFile file) throws IOException {
        return new String(file.readBytes(), "UTF-8");
    }
}
