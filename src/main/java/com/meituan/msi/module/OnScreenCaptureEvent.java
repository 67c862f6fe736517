/*
 * Watches the external images collection from init until destroy and turns its changes into at
 * most one "onUserCaptureScreen" event per screenshot file. A change goes through onImagesChanged,
 * which asks ScreenshotUtils for the latest screenshot at the current time in seconds and
 * dispatches its CaptureInfo only when the path differs from the last one sent. The observer is
 * built on the main looper, so its callbacks, and the lastPath they touch, run on the main thread.
 */
package com.meituan.msi.module;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.dispather.EventDispatcher;

/**
 * 用户截屏事件: watches the device's images and sends "onUserCaptureScreen" when a screenshot was
 * just saved, once per screenshot file.
 */
public class OnScreenCaptureEvent implements ApiModule {

    @MsiSupport
    public static class CaptureInfo {
        public String displayName;
        public String path;
        public String mimeType;
        /**
         * Seconds since the epoch.
         */
        public long dateModified;
        public String bucketName;
    }

    private Context context;
    private EventDispatcher dispatcher;
    private ContentObserver observer;
    /**
     * Path of the last dispatched screenshot; repeated change callbacks for the same file are
     * dropped by comparing against it.
     */
    private String lastPath;

    @Override
    public void attach(ApiContext apiContext) {

    }

    @Override
    public void init(Context context, EventDispatcher dispatcher) {
        // The application context outlives pages, so the registered observer does not keep an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dispatcher = dispatcher;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A null uri falls back to the whole images collection.
                onImagesChanged(uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        };
        this.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    void onImagesChanged(Uri uri) {
        CaptureInfo info = ScreenshotUtils.queryLatestScreenshot(uri, this, System.currentTimeMillis() / 1000);
        if (info == null || TextUtils.equals(info.path, lastPath)) {
            return;
        }
        lastPath = info.path;
        dispatcher.dispatchEvent("onUserCaptureScreen", info);
    }

    /**
     * Screenshots are read only with the storage permission.
     */
    public boolean hasPermission() {
        return ScreenshotUtils.hasStoragePermission(context);
    }

    @Override
    public void destroy(Context context) {
        // Null after the first call, so a repeated destroy, or one without init, does nothing.
        if (observer != null) {
            this.context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
}
