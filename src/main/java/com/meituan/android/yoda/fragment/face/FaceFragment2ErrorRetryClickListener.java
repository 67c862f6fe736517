/*
 * Click listener that carries the request code and Error captured when it was created and hands
 * them, with the clicked view, to FaceDetectionSubFragment2.onErrorRetryClick.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

import com.meituan.android.yoda.retrofit.Error;

final class FaceFragment2ErrorRetryClickListener implements View.OnClickListener {
    private final FaceDetectionSubFragment2 fragment;
    /**
     * Set once at creation and never changed, so a click always reports the request and error as
     * they were when the listener was built.
     */
    private final String requestCode;
    private final Error error;

    private FaceFragment2ErrorRetryClickListener(FaceDetectionSubFragment2 fragment, String requestCode, Error error) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.error = error;
    }

    public static View.OnClickListener create(FaceDetectionSubFragment2 fragment, String requestCode, Error error) {
        return new FaceFragment2ErrorRetryClickListener(fragment, requestCode, error);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FaceDetectionSubFragment2.onErrorRetryClick(fragment, requestCode, error, view);
    }
}
