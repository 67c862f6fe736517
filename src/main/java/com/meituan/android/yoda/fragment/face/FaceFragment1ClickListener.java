/*
 * Forwards each view click to the static FaceDetectionSubFragment1.onRetryClick, together with the
 * fragment captured at creation, so the fragment itself need not implement the listener interface.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceFragment1ClickListener implements View.OnClickListener {
    private final FaceDetectionSubFragment1 fragment;

    private FaceFragment1ClickListener(FaceDetectionSubFragment1 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceDetectionSubFragment1 fragment) {
        return new FaceFragment1ClickListener(fragment);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FaceDetectionSubFragment1.onRetryClick(fragment, view);
    }
}
