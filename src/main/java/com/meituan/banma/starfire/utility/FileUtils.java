/*
 * File helpers built on java.io.File and the application Context: reading a text file, existence
 * and size checks, creating directories and files, recursive delete, Base64 encoding, and deciding
 * whether a file lies in the app's own media folders. getStoragePath resolves the files or cache
 * directory, preferring external storage and falling back to internal, and keeps each result in a
 * static field so later calls skip the lookup. Those two cached paths are the only state shared
 * between calls; the other methods take everything from their arguments or from AppContext.
 */
package com.meituan.banma.starfire.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

    /**
     * Set by getStoragePath(false) after a successful lookup and ends with a separator; empty
     * means not yet resolved.
     */
    private static String filesDirPath = "";

    /**
     * Same as filesDirPath, for getStoragePath(true).
     */
    private static String cacheDirPath = "";

    /**
     * 检查外部存储是否可用
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * 读取文本文件内容
     */
    public static String readFileToString(String path) {
        // Returns null for a missing path or a directory; an empty file gives "".
        if (!new File(path).isFile()) {
            return null;
        }
        String result = null;
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path));) {
            for (String line = null; (line = reader.readLine()) != null; ) {
                // Every line, the last included, gains '\n', so "\r\n" endings become '\n' and the
                // result always ends with a newline when the file has any lines.
                builder.append(line).append('\n');
            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String path) {
        // A null path makes the File constructor throw NullPointerException, which the catch turns
        // into false.
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 确保目录存在
     *
     * @param dirPath   目录路径
     */
    public static boolean ensureDirectoryPath(String dirPath) {
        return ensureDirectory(new File(dirPath));
    }

    /**
     * 确保目录存在
     *
     * @param dir 目录对象，保证创建成功或已存在
     * @return true表示目录最终可用；false表示已存在非目录文件或创建失败
     */
    public static boolean ensureDirectory(File dir) {
        return ensureDirectory(dir, false);
    }

    /**
     * 确保目录存在
     *
     * @param dir            目录对象，保证创建成功或已存在
     * @param replaceExisting 若指定路径被非目录文件占用，是否删除该文件并创建目录
     * @return true表示目录最终可用；false表示已存在非目录文件或创建失败
     */
    public static boolean ensureDirectory(File dir, boolean replaceExisting) {
        if (dir == null) {
            return false;
        }
        // Checks in order: already a directory (true), missing (mkdirs), occupied by another file
        // (delete and recreate only when replaceExisting). A path taken by a regular file with
        // replaceExisting false returns false.
        if (dir.isDirectory()) {
            return true;
        }
        if (!dir.exists()) {
            return dir.mkdirs();
        }
        if (replaceExisting) {
            if (!dir.delete()) {
                return false;
            }
            return dir.mkdirs();
        }
        return false;
    }

    /**
     * 递归删除文件或者目录
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            // Children are deleted first because File.delete fails on a non-empty directory;
            // listFiles is null on an I/O error, and then only the delete below is tried. Delete
            // results are ignored.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File temp : files) {
                        deleteRecursively(temp);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * 获取存储路径
     *
     * @param useCache 是否使用缓存目录
     * @return 存储目录路径
     */
    public static String getStoragePath(boolean useCache) {
        if (useCache && !TextUtils.isEmpty(cacheDirPath)) {
            return cacheDirPath;
        }
        if (!useCache && !TextUtils.isEmpty(filesDirPath)) {
            return filesDirPath;
        }
        try {
            String path;
            Context context = AppContext.getContext();
            // Both directories are resolved even though only one is used; each falls back to
            // internal storage when external storage is unavailable.
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                externalCacheDir = context.getCacheDir();
            }
            String cacheDir = externalCacheDir.getAbsolutePath();
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = context.getFilesDir();
            }
            String filesDir = externalFilesDir.getAbsolutePath();
            if (useCache) {
                path = cacheDir;
            } else {
                path = filesDir;
            }
            File file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                // The result of mkdirs is not checked; the path is still returned and cached.
                file.mkdirs();
            }
            path = file.getAbsolutePath() + File.separator;
            if (useCache) {
                cacheDirPath = path;
            } else {
                filesDirPath = path;
            }
            return path;
        } catch (Exception e) {
            Logger.error("FileUtils", e);
        }
        return "";
    }

    /**
     * 检查本地file文件是否存在，并且文件大小有效
     *
     * @param filePath file路径或 file://路径
     * @return false 不存在或大小为空
     */
    public static boolean hasNonEmptyFile(String filePath) {
        String path = stripFileScheme(filePath);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0L;
    }

    public static boolean isHttpUrl(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // A plain prefix test, so "https" values also match.
        return value.startsWith("http");
    }

    public static String stripFileScheme(String value) {
        if (value == null) {
            return null;
        }
        if (value.startsWith("file://")) {
            return value.substring("file://".length());
        }
        return value;
    }

    /**
     * Reads the whole file into memory first. Base64.DEFAULT breaks lines every 76 characters.
     * Returns null on any I/O error, including a missing file.
     */
    public static String encodeFileToBase64(File file) {
        try (FileInputStream inputStream = new FileInputStream(file);
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否为应用自己存放的图片或视频: inside the album and thumbnail folders, the pictures folder of
     * PictureFileUtil, or the cache folders the capture handlers and the camera write to. Compared
     * in canonical form, so ".." and links cannot lead out of them.
     */
    public static boolean isAppMediaFile(File file) {
        Context context = AppContext.getContext();
        File extCache = context.getExternalCacheDir();
        try {
            String path = file.getCanonicalPath();
            // Context.getDir creates the album and thumbnail folders if absent. The external-cache
            // entries become null when no external cache exists and are skipped.
            for (File dir : new File[] {context.getDir("StarFireAlbum", Context.MODE_PRIVATE),
                    context.getDir("StarFireThumb", Context.MODE_PRIVATE),
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(context.getFilesDir(), "pictures"),
                    new File(context.getCacheDir(), "Pictures"), new File(context.getCacheDir(), "Videos"),
                    new File(context.getCacheDir(), "MaterialCamera"),
                    extCache == null ? null : new File(extCache, "Pictures"),
                    extCache == null ? null : new File(extCache, "Videos"),
                    extCache == null ? null : new File(extCache, "MaterialCamera")}) {
                // Appending the separator keeps a sibling such as ".../PicturesOld" from matching
                // ".../Pictures", and rejects the folder itself.
                if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            Logger.error("FileUtils", e);
        }
        return false;
    }

    public static boolean hasStoragePermission() {
        Context context = AppContext.getContext();
        // A null context gives false instead of throwing.
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Creates missing parent folders, then the file. Returns true if the file already existed or
     * was created, and false on IOException, for example when the parents could not be made.
     */
    public static boolean createFile(File file) {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Logger.error("FileUtils", e);
            return false;
        }
    }
}
