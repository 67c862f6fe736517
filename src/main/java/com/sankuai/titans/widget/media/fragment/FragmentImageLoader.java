/*
 * Loads images through Picasso into an ImageView and saves remote images to the public Pictures
 * directory, with a fallback path in each case. Requests come from createRequest, which passes
 * local URIs through as they are and wraps network URLs together with any custom headers. The
 * display path checks the decoded size against a cached GPU texture limit. If the image is too
 * large, it reloads the image as a bitmap capped at that limit. The save path runs off the calling
 * thread and hands off to ImageSaver.downloadImage whenever the cached-file route fails.
 */
package com.sankuai.titans.widget.media.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.sankuai.titans.widget.media.utils.DirectoryUtils;
import com.sankuai.titans.widget.media.utils.ImageSaver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.PicassoDrawableTarget;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.model.c;
import com.squareup.picasso.model.d;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FragmentImageLoader {
    public static final String TAG = "a";

    public interface LoadCallback {
        void onSuccess();

        void onError();

        void onPrepare();
    }

    /**
     * All members are static, so instances are never needed.
     */
    private FragmentImageLoader() {
    }

    interface LoadOption {

    }

    /**
     * -1 means not yet computed. Once set, the value is at least 2048, so the EGL query runs only
     * on the first call.
     */
    private static int maxTextureSize = -1;

    public static int getMaxTextureSize() {
        if (maxTextureSize != -1) {
            return maxTextureSize;
        }
        int maximumTextureSize = 0;
        try {
            // See if GLES is available and if it is, get the max texture size.
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            int[] vers = new int[2];
            egl.eglInitialize(dpy, vers);
            int[] numConfig = new int[1];
            // The first call passes a null array only to learn the config count, which sizes the
            // array filled by the second call.
            egl.eglGetConfigs(dpy, null, 0, numConfig);
            EGLConfig[] configs1 = new EGLConfig[numConfig[0]];
            egl.eglGetConfigs(dpy, configs1, numConfig[0], numConfig);
            int[] value = new int[1];
            for (int i = 0; i < numConfig[0]; i++) {
                egl.eglGetConfigAttrib(dpy, configs1[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
                // Keeps the largest pbuffer width across all configs.
                if (maximumTextureSize < value[0]) {
                    maximumTextureSize = value[0];
                }
            }
            egl.eglTerminate(dpy);
        } catch (Throwable e) {
            Log.e(TAG, "get max texture size error");
        }

        // If the query failed or gave 0, the result is 2048. A reported 8192 is kept as 8192. The
        // value is cached in both cases.
        maxTextureSize = Math.max(maximumTextureSize, 2048);

        return maxTextureSize;
    }

    public static void loadIntoView(final Picasso picasso,
                                    final Uri uri,
                                    final ImageView imageView,
                                    final LoadCallback callback,
                                    final HashMap<String, String> headers) {

        PicassoDrawableTarget drawableTarget = new PicassoDrawableTarget() {
            @Override
            public void a(Drawable drawable) {
                super.a(drawable);
                callback.onPrepare();
            }

            @Override
            public void a(PicassoDrawable drawable, Picasso.LoadedFrom from) {
                super.a(drawable, from);
                int maxTextureSize = getMaxTextureSize();
                // With a limit of 4096, a 5000x3000 image fails the width check, so it takes the
                // else branch unless drawable.a() is true.
                if (drawable.a() || (maxTextureSize >= drawable.getIntrinsicWidth()
                        && maxTextureSize >= drawable.getIntrinsicHeight())) {
                    imageView.setImageDrawable(drawable);
                    drawable.start();
                    callback.onSuccess();
                } else {
                    // Too large for a GL texture: load again as a bitmap bounded to the max texture size.
                    Target target = new Target() {
                        @Override
                        public void a(Bitmap bitmap, Picasso.LoadedFrom from) {
                            imageView.setImageBitmap(bitmap);
                            callback.onSuccess();
                        }

                        @Override
                        public void a(Drawable drawable) {
                            callback.onError();
                        }

                        @Override
                        public void b(Drawable drawable) {
                        }
                    };

                    // A new request is built because the first one already finished;
                    // maxTextureSize is passed for both bounds.
                    createRequest(picasso, uri, headers).e().a(target, maxTextureSize, maxTextureSize);
                }
            }

            @Override
            public void a(Exception e, Drawable drawable) {
                super.a(e, drawable);
                callback.onError();
            }
        };
        // Only this first request goes through drawableTarget; the bitmap target is created solely
        // on the oversize path.
        createRequest(picasso, uri, headers).a(drawableTarget);
    }

    public static void saveImageToGallery(final Picasso picasso,
                                          final String url,
                                          final HashMap<String, String> headers,
                                          final ImageSaver.DownloadCallback callback) {
        ImageSaver.runInBackground(new Runnable() {
            @Override
            public void run() {
                // future.get() below blocks, which is acceptable only because this runs inside
                // runInBackground.
                Future<File> future = createRequest(picasso, Uri.parse(url), headers).c(Integer.MIN_VALUE, Integer.MIN_VALUE);
                File file = null;
                try {
                    file = future.get();
                    // Three failures lead to a direct download with the same url, headers and
                    // callback: a missing file, an error while copying, and an exception while
                    // waiting on the future.
                    if (file != null && file.exists()) {
                        try (FileInputStream inputStream = new FileInputStream(file)) {
                            File picDir = DirectoryUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES);
                            ImageSaver.saveImage(callback.getContext(), picDir, picDir.getName(), "image/*", inputStream);
                            // The reported Uri is the Pictures directory, not the saved file.
                            callback.onDownloaded(url, Uri.fromFile(picDir));

                        } catch (Exception e) {
                            ImageSaver.downloadImage(url, headers, callback);
                        }
                    } else {
                        ImageSaver.downloadImage(url, headers, callback);
                    }
                } catch (Throwable throwable) {
                    ImageSaver.downloadImage(url, headers, callback);
                }
            }
        });
    }

    private static RequestCreator createRequest(Picasso picasso, Uri uri, HashMap<String, String> headers) {
        String url = uri.toString();
        // Non-network URIs go straight to Picasso, so headers are ignored for them.
        if (!URLUtil.isNetworkUrl(url)) {
            return picasso.a(uri);
        }
        d converter = null;
        if (headers != null && !headers.isEmpty()) {
            c.a builder = new c.a();
            for (Map.Entry<String, String> kv : headers.entrySet()) {
                builder.a(kv.getKey(), kv.getValue());
            }
            converter = new d(uri.toString(), builder.a());
        }
        if (converter == null) {
            converter = new d(url);
        }
        return picasso.a(converter);
    }

    public static class PicassoBuilder {
        Context context;

        public PicassoBuilder(Context context) {
            // Keeping the application context stops the builder from retaining the caller's
            // Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * The option is ignored and the same builder is returned.
         */
        public PicassoBuilder withOption(LoadOption option) {
            return this;
        }

        public Picasso build() {
            return Picasso.h(context);
        }
    }
}
