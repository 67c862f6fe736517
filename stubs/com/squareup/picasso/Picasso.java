/*
 * Loads run on a pool of worker threads, and results are posted to the main looper. Picasso keeps
 * only a weak reference to a Target, but each pending load here holds its target strongly until
 * the callback runs.
 */
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the image loader (a Picasso build with shortened method names, not served), only
 * what the code calls: {@code l(context).c(url)} (or {@code a(uri | path | resourceId)}) makes a
 * request, which loads the image from http(s), file, content, a resource or a path on a background
 * thread, applies its transformations and hands the bitmap to a
 * Target on the main thread.
 */
public class Picasso {

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    private static volatile Picasso instance;
    Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Picasso l(Context context) {
        if (instance == null) {
            synchronized (Picasso.class) {
                if (instance == null) {
                    instance = new Picasso();
                }
            }
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /**
     * The same loader as {@link #l(Context)}.
     */
    public static Picasso h(Context context) {
        return l(context);
    }

    public RequestCreator c(String url) {
        return new RequestCreator(this, url);
    }

    /**
     * A request for a URL that sends the given headers.
     */
    public RequestCreator a(com.squareup.picasso.model.d url) {
        return new RequestCreator(this, url.toStringUrl(), url.getHeaders());
    }

    public RequestCreator a(String path) {
        return c(path);
    }

    public RequestCreator a(Uri uri) {
        return c(uri == null ? null : uri.toString());
    }

    public RequestCreator a(int resourceId) {
        return c(RES_PREFIX + resourceId);
    }

    static final String RES_PREFIX = "res:";

    /**
     * Clears the memory cache; this loader decodes every request afresh and keeps none.
     */
    public void d() {
    }

    /**
     * Clears the disk cache of the app's image loader; this loader writes none.
     */
    public static void k(Context context) {
    }

    void load(final String url, final java.util.List<Transformation> transformations, final Target target) {
        load(url, java.util.Collections.<String, String>emptyMap(), transformations, target);
    }

    /**
     * Fetches the bytes of an http(s) URL with the headers, or opens a local source.
     */
    InputStream open(String url, java.util.Map<String, String> headers) throws java.io.IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (java.util.Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            return connection.getInputStream();
        }
        if ((url.startsWith("content:") || url.startsWith("android.resource:")) && context != null) {
            return context.getContentResolver().openInputStream(Uri.parse(url));
        }
        return new java.io.FileInputStream(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
    }

    /**
     * Saves the image's bytes in the cache directory; the file, or null when the load failed.
     */
    java.util.concurrent.Future<java.io.File> download(final String url, final java.util.Map<String, String> headers) {
        return executor.submit(new java.util.concurrent.Callable<java.io.File>() {
            @Override
            public java.io.File call() throws Exception {
                if (url == null || context == null) {
                    return null;
                }
                java.io.File dir = new java.io.File(context.getCacheDir(), "picasso-download");
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return null;
                }
                java.io.File file = new java.io.File(dir, Integer.toHexString(url.hashCode()));
                try (InputStream in = open(url, headers);
                     java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }
        });
    }

    void load(final String url, final java.util.Map<String, String> headers, final java.util.List<Transformation> transformations, final Target target) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // This is never MEMORY: with no memory cache, each result is NETWORK for http(s)
                // and DISK for every other source, while Picasso reports MEMORY for cache hits.
                LoadedFrom from = LoadedFrom.NETWORK;
                try {
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        try (InputStream in = open(url, headers)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else if (url != null && url.startsWith(RES_PREFIX) && context != null) {
                        from = LoadedFrom.DISK;
                        bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(url.substring(RES_PREFIX.length())));
                    } else if (url != null && (url.startsWith("content:") || url.startsWith("android.resource:")) && context != null) {
                        from = LoadedFrom.DISK;
                        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else if (url != null) {
                        from = LoadedFrom.DISK;
                        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                    if (bitmap != null) {
                        for (Transformation transformation : transformations) {
                            bitmap = transformation.transform(bitmap);
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown by a transformation, ends in the
                    // failure callback. Picasso instead rethrows a crashing transformation's
                    // exception on the main thread.
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                final LoadedFrom loadedFrom = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            target.a(result, loadedFrom);
                        } else {
                            target.a((android.graphics.drawable.Drawable) null);
                        }
                    }
                });
            }
        });
    }
}
