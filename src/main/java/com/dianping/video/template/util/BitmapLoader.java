package com.dianping.video.template.util;

import android.graphics.Bitmap;

import com.dianping.video.util.BitmapUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the template's images at the size they are drawn and keeps up to capacity of them by
 * path; the oldest is dropped (and recycled) first. Reads go through ContextHolder's context and
 * privacy token.
 */
public class BitmapLoader {

    private final int capacity;
    private final Map<String, Bitmap> cache;
    private ExecutorService executor;

    public BitmapLoader(int capacity) {
        this.capacity = Math.max(1, capacity);
        cache = new LinkedHashMap<>(this.capacity, 0.75f, true);
    }

    /**
     * Decodes on the calling thread, or returns the cached image; null when it cannot be read.
     */
    public Bitmap load(String path, int width, int height) {
        synchronized (cache) {
            Bitmap cached = cache.get(path);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        Bitmap bitmap = BitmapUtil.decodeBitmap(path, width, height, ContextHolder.context, ContextHolder.permission);
        if (bitmap == null) {
            return null;
        }
        synchronized (cache) {
            cache.put(path, bitmap);
            if (cache.size() > capacity) {
                String eldest = cache.keySet().iterator().next();
                Bitmap dropped = cache.remove(eldest);
                if (dropped != null && dropped != bitmap) {
                    dropped.recycle();
                }
            }
        }
        return bitmap;
    }

    /**
     * Decodes on the loader's own thread and reports to listener there.
     */
    public void loadBitmap(final String path, final int width, final int height, final Listener listener) {
        synchronized (this) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(path, width, height);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    listener.onBitmapLoaded(path, bitmap);
                } else {
                    listener.onError(path);
                }
            }
        });
    }

    public void clear() {
        synchronized (cache) {
            for (Bitmap bitmap : cache.values()) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            cache.clear();
        }
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
        }
    }

    public interface Listener {
        void onBitmapLoaded(String imagePath, Bitmap bitmap);

        void onError(String imagePath);
    }
}
