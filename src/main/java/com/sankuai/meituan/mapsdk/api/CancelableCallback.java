package com.sankuai.meituan.mapsdk.api;

/**
 * Told how a camera move ended: onFinish once the camera has reached the target, onCancel when
 * another move or stopAnimation took over first.
 */
public interface CancelableCallback {

    void onFinish();

    void onCancel();
}
