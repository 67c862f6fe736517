/*
 * Adapts PictureCaptureTask to a ValueCallback that takes one Uri. The compressed photo is passed
 * as a file Uri built from its path. A cancelled or failed capture passes null, so the callback
 * still receives a value.
 */
package com.meituan.banma.starfire.ui.media;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.io.File;

/**
 * Open camera, capture one picture, adaptor to new API and old API
 */

public class SingleUriCapture extends PictureCaptureTask {
    @Override
    protected void onCaptureFailed() {
        callback.onReceiveValue(null);
    }

    @Override
    protected void onFileReady(File imageFile) {
        callback.onReceiveValue(Uri.fromFile(imageFile));
    }

    private ValueCallback<Uri> callback;

    public SingleUriCapture(Activity activity, ValueCallback<Uri> callback) {
        super(activity);
        this.callback = callback;
    }

}
