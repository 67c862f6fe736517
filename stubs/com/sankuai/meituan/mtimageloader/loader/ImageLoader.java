package com.sankuai.meituan.mtimageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.sankuai.meituan.mtimageloader.options.ImageLoadOptions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's image loader: downloads an image url on a background thread, keeps it in
 * a memory cache when asked, and hands the bitmap to an ImageView or a listener on the main
 * thread.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> memory = new LruCache<>(16);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageLoader with(Context context) {
        return this;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;
        private final ImageLoadOptions options = new ImageLoadOptions();

        Request(String url) {
            this.url = url;
        }

        public Request cacheType(int cacheType) {
            options.cacheType = cacheType;
            return this;
        }

        public Request memoryCache(boolean enabled) {
            options.memoryCache = enabled;
            return this;
        }

        public Request diskCache(boolean enabled) {
            options.diskCache = enabled;
            return this;
        }

        public void into(final ImageView view) {
            fetch(new ImageLoadOptions.ImageLoadListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    view.setImageBitmap(bitmap);
                }
            });
        }

        public void fetch(final ImageLoadOptions.ImageLoadListener listener) {
            Bitmap cached = options.memoryCache && url != null ? memory.get(url) : null;
            if (cached != null) {
                listener.onSuccess(cached);
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(15000);
                        final Bitmap bitmap;
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            connection.disconnect();
                        }
                        if (bitmap == null) {
                            throw new IllegalStateException("not an image: " + url);
                        }
                        if (options.memoryCache) {
                            memory.put(url, bitmap);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(bitmap);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure(e);
                            }
                        });
                    }
                }
            });
        }
    }
}
