package com.sankuai.titans.result.picture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files and media-store entries for the pictures and videos the headless fragments pick or
 * capture.
 */
public class PictureFileUtils {

    /**
     * A new empty file for a capture in the public directory of the given type (pictures: .jpg,
     * movies: .mp4), named after the time.
     */
    public static File createMediaFile(String directoryType) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(directoryType);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String suffix = Environment.DIRECTORY_MOVIES.equals(directoryType) ? ".mp4" : ".jpg";
        String name = "titans_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + suffix;
        File file = new File(dir, name);
        if (!file.createNewFile() && !file.isFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    /**
     * From Android Q a capture goes through a media-store entry, unless the app still runs with
     * the legacy external storage, where a FileProvider uri on the file works.
     */
    public static boolean useFileProvider() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P && Environment.isExternalStorageLegacy();
    }

    /**
     * A media-store entry for the capture, named like file, in the relative directory path (or the
     * public pictures / movies directory).
     */
    public static Uri createMediaUri(Context context, boolean image, File file, String path) {
        ContentValues values = new ContentValues();
        if (file != null) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        }
        values.put(MediaStore.MediaColumns.MIME_TYPE, image ? "image/jpeg" : "video/mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, !TextUtils.isEmpty(path) ? path
                : image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        Uri collection = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return context.getContentResolver().insert(collection, values);
    }

    /**
     * The file behind uri: a file uri's path, a media-store entry's data path, else a copy of the
     * content in the directory path (or the cache directory). Null when it can't be read.
     */
    public static String getRealPath(Context context, Uri uri, String path) {
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && !TextUtils.isEmpty(cursor.getString(data)) && new File(cursor.getString(data)).isFile()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (RuntimeException e) {
            // an unknown provider is read as a stream below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File dir = TextUtils.isEmpty(path) ? context.getCacheDir() : new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File copy = new File(dir, TextUtils.isEmpty(name) ? "titans_" + System.currentTimeMillis() : new File(name).getName());
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
