/*
 * Click adapter that forwards each click and the clicked view to
 * FaceDetectionSubFragment2.onRetryClick for the fragment captured at creation; create returns a
 * fresh instance on every call.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment2RetryClickListener implements View.OnClickListener {
    private final FaceDetectionSubFragment2 fragment;

    private FaceFragment2RetryClickListener(FaceDetectionSubFragment2 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceDetectionSubFragment2 fragment) {
        return new FaceFragment2RetryClickListener(fragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FaceDetectionSubFragment2.onRetryClick(fragment, view);
    }
}
