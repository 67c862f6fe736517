/*
 * Supplies a still image as an OpenGL texture for the template pipeline. start checks that the
 * file exists, then asks the BitmapLoader to decode it asynchronously at the size given to
 * setSize. The loader answers through onBitmapLoaded or onError, which store the result and wake
 * the thread blocked in loadTexture. loadTexture then uploads the bitmap once and reports the
 * texture id to the TextureDecoder listener.
 */
package com.dianping.video.template.decode;

import android.graphics.Bitmap;

import com.dianping.video.template.exception.TemplateProcessException;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.util.BitmapLoader;
import com.dianping.video.util.VideoInfoUtils;
import com.dianping.video.util.VideoLog;
import com.dianping.video.videofilter.render.RenderResources;

/**
 * 加载静态图片的解码器.
 */
public class ImageDecoder extends TextureDecoder implements BitmapLoader.Listener {
    private BitmapLoader renderer;
    private Bitmap bitmap;
    private int width;
    private int height;

    private final Object lock = new Object();
    /**
     * Either loader callback sets this under lock, and nothing resets it, so later loadTexture
     * calls return without waiting.
     */
    private volatile boolean loaded;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(BitmapLoader renderer) {
        this.renderer = renderer;
    }

    public ImageDecoder(String path, String tag) {
        super(path, tag);
    }

    @Override
    public void loadTexture() {
        // Blocks until a callback marks loading as done. An interrupt ends the wait early; if no
        // bitmap has arrived by then, the null check below throws.
        synchronized (lock) {
            while (!loaded) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        if (bitmap == null) {
            throw new TemplateProcessException(-20033, "bitmap create error");
        }
        // A value of -1 means nothing has been uploaded, so the bitmap goes to GL only on the
        // first call. Later calls just report the existing texture id.
        if (textureId == -1) {
            if (listener != null) {
                //图片没有时长，duration和pts都传0
                listener.onPlayFrame(tag, bitmap.getWidth(), bitmap.getHeight(), 0, 30, 0, 0);
            }
            long start = System.currentTimeMillis();
            textureId = RenderResources.uploadBitmap(bitmap, textureId, false);
            long end = System.currentTimeMillis();
            VideoLog.info("ImageDecoder", "loadTexture cost time = " + (end - start));
        }
        if (listener != null) {
            listener.onTextureUpdate(tag, textureId, 0);
        }
    }

    @Override
    public void start() {
        if (!VideoInfoUtils.isFileAvailable(path, ContextHolder.context, ContextHolder.permission)) {
            throw new TemplateProcessException(-20001, "image file is not exist, path = " + path);
        }
        // setRenderer must have been called first. The decoder passes itself, so the result comes
        // back through its BitmapLoader.Listener callbacks.
        renderer.loadBitmap(path, width, height, ImageDecoder.this);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void seek(long seekToTime) {
    }

    @Override
    public void onBitmapLoaded(String imagePath, Bitmap bitmap) {
        // Ignores results for other paths, so one loader can serve several decoders.
        if (imagePath.equals(path)) {
            this.bitmap = bitmap;
            synchronized (lock) {
                loaded = true;
                lock.notify();
            }
        }
    }

    @Override
    public void onError(String imagePath) {
        if (imagePath.equals(path)) {
            bitmap = null;
            synchronized (lock) {
                loaded = true;
                lock.notify();
            }
        }
    }
}
