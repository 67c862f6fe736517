/*
 * Forwards each call unchanged to the matching MediaDownloader method, filling its extra argument
 * with null. The nested DownloadCallback gives callers of this class a callback type of its own
 * that MediaDownloader still accepts.
 */
package com.sankuai.titans.widget.media.utils;

import android.content.Context;
import android.net.Uri;

import com.sankuai.titans.widget.media.c.MediaDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Saving and downloading images into the gallery for the image loader, through MediaDownloader
 * (no business token).
 */
public class ImageSaver {

    public interface DownloadCallback extends MediaDownloader.DownloadCallback {
    }

    public static void runInBackground(Runnable runnable) {
        MediaDownloader.executeAsync(runnable);
    }

    /**
     * An IOException from MediaDownloader.saveToGallery passes straight through to the caller.
     */
    public static Uri saveImage(Context context, File file, String title, String mimeType, InputStream in) throws IOException {
        return MediaDownloader.saveToGallery(context, file, title, mimeType, in, null);
    }

    public static void downloadImage(String url, HashMap<String, String> headers, DownloadCallback callback) {
        MediaDownloader.downloadImage(url, headers, null, callback);
    }
}
