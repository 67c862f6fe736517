package com.google.zxing.client.android;

import android.content.Context;
import android.os.Handler;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * The scanner screen a decode thread works for: it owns the camera, takes the results and is told
 * when a frame starts and when a code is found.
 */
public interface CaptureHost {

    Context getContext();

    CameraManager getCameraManager();

    /**
     * Gets message 1 after a frame without a code and message 2 with a {@link DecodeResult}; null
     * while the screen does not take results.
     */
    Handler getResultHandler();

    void onFrameStart();

    void onResultFound();
}
