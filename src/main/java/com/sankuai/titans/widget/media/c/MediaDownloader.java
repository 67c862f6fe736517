/*
 * Downloads images over HTTP or HTTPS on the shared TaskExecutor pool, registers them in the
 * device gallery, and keeps a process-wide list of cached paths. downloadImage wraps the URL,
 * headers and bid in a DownloadTask. Its run streams the response into saveToGallery. On Q and
 * later, saveToGallery writes through a MediaStore content row; on older levels it writes a file
 * created by PictureFileUtils, then inserts or updates that file's MediaStore row. Storage calls
 * go through a privacy content resolver created for the given bid, and DownloadCallback methods
 * are called on the worker thread.
 */
package com.sankuai.titans.widget.media.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import com.meituan.android.privacy.interfaces.PrivacyContentResolver;
import com.meituan.android.privacy.interfaces.Privacy;
import com.sankuai.titans.result.picture.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaDownloader {

    /**
     * Static and shared by all callers; each accessor below locks on the MediaDownloader class.
     */
    private static final List<String> cachedPaths = new ArrayList<>();

    public static synchronized void setCachedPaths(List<String> paths) {
        // Replaces the contents in place; a null list throws from addAll after the old entries
        // have already been cleared.
        cachedPaths.clear();
        cachedPaths.addAll(paths);
    }

    public static synchronized List<String> getCachedPaths() {
        // Hands out the shared list itself rather than a copy, so the caller sees later changes
        // and its own edits alter the cache.
        return cachedPaths;
    }

    public static synchronized void clearCachedPaths() {
        cachedPaths.clear();
    }

    public static void downloadImage(String urlStr, HashMap<String, String> httpHeader, String bid, DownloadCallback callback) {
        // Returns at once; the outcome arrives through callback from a pool thread.
        executeAsync(new DownloadTask(urlStr, callback, httpHeader, bid));
    }

    public static void executeAsync(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    private static int getApiLevel() {
        //noinspection NewApi,deprecation
        return Build.VERSION.CODENAME.charAt(0) == 'Q' ? Build.VERSION_CODES.Q : Build.VERSION.SDK_INT;
    }

    /**
     * Inserts a row holding the file's absolute path and name into the image or video collection
     * and returns the resolver's result; saveToGallery treats a null result as an error.
     */
    public static Uri insertMediaUri(Context context, boolean isImage, File file, String bid) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        String state = Environment.getExternalStorageState();
        Uri collectionUri = isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        PrivacyContentResolver resolver = Privacy.createContentResolver(context, bid);
        //noinspection deprecation
        return state.equals(Environment.MEDIA_MOUNTED) ? resolver
                .insert(collectionUri, values) : resolver.insert(collectionUri, values);
    }

    /**
     * Copies in 10240-byte chunks until read returns 0 or -1. Neither stream is closed here, so
     * the caller owns both, and a null stream copies nothing without raising an error.
     */
    private static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        if (in == null || out == null) {
            return;
        }
        int size = 0;
        byte[] buf = new byte[10240];
        while ((size = in.read(buf)) > 0) {
            out.write(buf, 0, size);
        }
    }

    public static Uri saveToGallery(Context context, File file, String title, String mimeType, InputStream in, String bid)
            throws IOException {

        Uri resultUri;
        // On Q and later the bytes go through a descriptor opened for writing on the inserted
        // content row; file only supplies the path and name for that row.
        if (getApiLevel() >= Build.VERSION_CODES.Q) {
            Uri uri = insertMediaUri(context, true, file, bid);
            if (uri == null) {
                throw new IOException("insert error");
            }
            ParcelFileDescriptor pfd = Privacy.createContentResolver(context, bid).openFileDescriptor(uri, "w");
            try (FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor())) {
                copyStream(in, out);
            } catch (Exception e) {
                throw e;
            }
            return uri;
        } else {
            // Older levels write the file directly, creating missing parent folders first.
            if (!file.getParentFile().exists()) {
                // noinspection ResultOfMethodCallIgnored
                file.getParentFile().mkdirs();
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                copyStream(in, out);
            } catch (Exception e) {
                throw e;
            }

            // title fills both TITLE and DISPLAY_NAME; DATE_TAKEN is the save time in
            // milliseconds.
            ContentValues values = new ContentValues(7);
            values.put(MediaStore.Images.Media.TITLE, title);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());


            PrivacyContentResolver resolver = Privacy.createContentResolver(context, bid);
            Cursor cursor = null;
            // Failures while registering the row are swallowed, so the written file is still
            // returned.
            try {
                // Look up whether the saved file is already registered in the media store.
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Already registered: refresh the existing row.
                    int idIndex = cursor.getColumnIndex("");
                    long id = cursor.getLong(idIndex);
                    resolver.update(
                            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id),
                            values, null, null);
                } else {
                    // Not registered yet: insert a new row.
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            resultUri = Uri.fromFile(file);
        }
        return resultUri;
    }

    static class DownloadTask implements Runnable {

        private final String url;
        DownloadCallback callback;
        private HashMap<String, String> header;
        private final String bid;

        public DownloadTask(String url, DownloadCallback callback, HashMap<String, String> header, String bid) {
            this.url = url;
            this.callback = callback;
            this.header = header;
            this.bid = bid;
        }

        @Override
        public void run() {
            try {
                // Only http and https URLs are fetched; any other scheme fails before a file is
                // created.
                if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
                    callback.onDownloadFailed(url, "no http/https");
                } else {
                    File saveFile = PictureFileUtils.createMediaFile(Environment.DIRECTORY_PICTURES);
                    URL uri = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) uri.openConnection();
                    urlConnection.setDoInput(true);
                    // header must not be null: a null map throws here and is reported as a generic
                    // failure.
                    for (Map.Entry<String, String> stringStringEntry : header.entrySet()) {
                        urlConnection.addRequestProperty(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                    urlConnection.connect();
                    InputStream input = urlConnection.getInputStream();
                    Uri savedUri = MediaDownloader.saveToGallery(callback.getContext(), saveFile, saveFile.getName(), "image/*", input, bid);
                    if (input != null) {
                        input.close();
                    }
                    callback.onDownloaded(url, savedUri);
                }
            } catch (Exception e) {
                // Any exception, including a malformed URL or an HTTP error status from
                // getInputStream, reports "error"; an OutOfMemoryError reports an empty message.
                callback.onDownloadFailed(url, "error");
            } catch (OutOfMemoryError e) {
                callback.onDownloadFailed(url, "");
            }
        }
    }

    /**
     * getContext supplies the context for the gallery write; both result methods run on the pool
     * thread.
     */
    public interface DownloadCallback {

        void onDownloaded(String path, Uri uri);

        void onDownloadFailed(String path, String msg);

        Context getContext();
    }
}
