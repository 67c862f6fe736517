package com.afollestad.materialcamera.internal;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * What the camera screen offers the pages it shows: the options it was started with, and taking
 * back a shot or recording (use it, or retry).
 */
public interface CameraCallback {

    void onRetry(String outputUri);

    void useMedia(String uri);

    boolean isStickerEnabled();

    boolean hasLengthLimit();

    boolean shouldAutoSubmit();

    boolean continueTimerInPlayback();

    long getRecordingEnd();

    @StringRes
    int getConfirmTextRes();

    @StringRes
    int getRetryTextRes();

    @DrawableRes
    int getPlayDrawableRes();

    @DrawableRes
    int getPauseDrawableRes();
}
