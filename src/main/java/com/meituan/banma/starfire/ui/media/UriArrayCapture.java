/*
 * Adapts PictureCaptureTask to a ValueCallback that takes a Uri array. Success passes a
 * one-element array holding the compressed photo's file Uri. A cancelled or failed capture passes
 * null rather than an empty array.
 */
package com.meituan.banma.starfire.ui.media;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.io.File;

/**
 * Open camera, capture one picture, adaptor to new API and old API
 */
public class UriArrayCapture extends PictureCaptureTask {
    @Override
    protected void onCaptureFailed() {
        callback.onReceiveValue(null);
    }

    @Override
    protected void onFileReady(File imageFile) {
        callback.onReceiveValue(new Uri[] { Uri.fromFile(imageFile) });
    }

    private final ValueCallback<Uri[]> callback;

    public UriArrayCapture(Activity activity, ValueCallback<Uri[]> callback) {
        super(activity);
        this.callback = callback;
    }
}
