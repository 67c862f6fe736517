/*
 * Adapts a FaceDetectionSubFragment1 to a View.OnClickListener: create wraps the fragment, and
 * each click passes the fragment and the clicked view to FaceDetectionSubFragment1.access$4600,
 * which does the work.
 */
package com.meituan.android.yoda.fragment.face;

import android.view.View;

final class FaceDetectionSubFragment1ClickListener implements View.OnClickListener {

    private final FaceDetectionSubFragment1 fragment;

    private FaceDetectionSubFragment1ClickListener(FaceDetectionSubFragment1 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FaceDetectionSubFragment1 fragment) {
        return new FaceDetectionSubFragment1ClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        FaceDetectionSubFragment1.access$4600(fragment, v);
    }
}
