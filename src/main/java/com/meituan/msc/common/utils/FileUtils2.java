package com.meituan.msc.common.utils;

import android.content.Context;
import android.net.Uri;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.reporter.MSCLogger;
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

/**
 * File helpers of the container: reading the files it ships among its assets.
 */
public class FileUtils2 {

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
